package raltavio.gui.prt;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.report.ReportRequest;
import raltavio.report.ReportSource;

/**
 * The source of a report that the print panel asks for: the competition and the request it
 * fills in (held, not copied, as the panel fills it after handing it over).
 */
public class ReportSourceImpl implements ReportSource
{
	private final ReportRequest request;

	public ReportSourceImpl(ReportRequest request)
	{
		this.request = request;
	}

	@Override
	public CompetitionCtrl getCompetition()
	{
		// The competition is read from the request on each call, so one set on the request after
		// construction is returned.
		return request.comp;
	}

	@Override
	public ReportRequest getRequest()
	{
		return request;
	}
}
