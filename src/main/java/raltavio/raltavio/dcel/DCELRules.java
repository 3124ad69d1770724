package raltavio.raltavio.dcel;

import dcel.DCELString;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Result;
import raltavio.competition.fina.FINA2009;
import raltavio.competition.fina.FINA2013;
import raltavio.raltavio.DiveDescr;
import raltavio.raltavio.DivePosition;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.EventType;
import raltavio.raltavio.SeriesBits;
import raltavio.raltavio.compapi.DiveImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.compapi.SyncroDiveImpl;

/**
 * käytössä olevat säännöt
 */
public class DCELRules {

	private final DCELRulesetStub ruleset;

	/**
	 * tuomareiden suurin mahdollinen määrä
	 */
	public final Integer MaxJudgeCount = EventType.getMaxJudgesAll();

	DCELRules(DCELRulesetStub ruleset) {
		this.ruleset = ruleset;
	}

	/**
	 * säännöstön nimi
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>String</code> säännöstön nimi
	 * </ul>
	 */
	public Object Name() {
		return DCELString.makeString(ruleset.getRulesetName());
	}

	/**
	 * muunnos sarjadatan tekstimerkkijonoksi
	 * <ul>
	 * <li>parametrit: <code>Integer</code> sarjan indeksi
	 * <t><code>Boolean</code> synkrosarja
	 * <li>paluuarvo: <code>String</code> sarjan tekstuaalinen vastine
	 * </ul>
	 */
	public Object MakeStdSeriesName(Object series, Object syncro) {
		// Both arguments are checked before any conversion, so a null or a wrong type fails with
		// the same exception.
		if (!(series instanceof Integer) || !(syncro instanceof Boolean)) {
			throw new IllegalArgumentException("wrong types");
		}
		String name = SeriesBits.seriesToString((Integer) series,
				((Boolean) syncro) ? EventType.SYNCRO : EventType.NORMAL,
				ruleset.getCurrentLocale());
		return DCELString.makeString(name);
	}

	/**
	 * muunnos hypyn dataesityksestä tekstimerkkijonoksi
	 * <ul>
	 * <li>parametrit: <code>Any</code> hyppy
	 * <li>paluuarvo: <code>String</code> hyppyä vastaava merkkijono
	 * </ul>
	 */
	public Object MakeDiveString(Object value) {
		DiveDescr dd = DCELDiveData.toDiveDescr(value);
		return DCELString.makeString(dd.toString());
	}

	/**
	 * muunnos hypyn dataesityksestä nimimerkkijonoksi
	 * <ul>
	 * <li>parametrit: <code>Any</code> hyppy
	 * <li>paluuarvo: <code>String</code> hyppyä vastaava nimimerkkijono
	 * </ul>
	 */
	public Object MakeDiveLongString(Object value) {
		DiveDescr dd = DCELDiveData.toDiveDescr(value);
		return DCELString.makeString(dd.toLongString(ruleset.getCurrentLocale()));
	}

	/**
	 * tekstuaalisen esityksen muunnos hypyn dataesitykseksi
	 * <ul>
	 * <li>parametrit: <code>String</code> hyppy
	 * <li>paluuarvo: <code>Any</code> hyppyä vastaava dataesitys
	 * </ul>
	 */
	public Object ParseDiveString(Object value) {
		String str = DCELString.toJavaString(value);
		DiveDescr dd = new DiveDescr(str);
		return DCELDiveData.fromDiveDescr(dd);
	}

	/**
	 * muunnos hyppyasennon dataesitykseksi
	 * <ul>
	 * <li>parametrit: <code>Integer|String</code> hyppyasento (merkki)
	 * <li>paluuarvo: <code>Integer</code> hyppyasentoa vastaava dataesitys
	 * <t><b>tai null</b>
	 * </ul>
	 */
	public Object ParseFlightPos(Object value) {
		char c;
		if (value instanceof Integer) {
			// An Integer is taken as a character code; the cast to char keeps only the low 16
			// bits.
			c = (char) (int) ((Integer) value);
		}
		else {
			String s = DCELString.toJavaString(value);
			// An empty string gives null rather than an exception.
			if (s.length() == 0) {
				return null;
			}
			c = s.charAt(0);
		}
		DivePosition pos = DivePosition.valueOf(c);
		// An unknown position character also gives null.
		if (pos == null) {
			return null;
		}
		return pos.value;
	}

	/**
	 * <ul>
	 * <li>parametrit: <code>String</code> avain
	 * <li>paluuarvo: <code>String</code> avainta vastaava resurssimerkkijono
	 * </ul>
	 */
	public Object GetString(Object value) {
		String key = DCELString.toJavaString(value);
		return DCELString.makeString(
					Raltavio.getStrings(ruleset.getCurrentLocale())
			.getString(key));
	}

	public Object CalculateEffectiveAwards(DCELEvent event, DCELDive dive) {
		EventImpl eventImpl = new EventImpl(event.e);
		DiveImpl diveImpl;
		if(event.e.isSyncro()) {
			// Syncro events need the second diver's dive data too, so they use the syncro
			// implementation.
			diveImpl = new SyncroDiveImpl(dive.dive, dive.sdive);
		}
		else {
			diveImpl = new DiveImpl(dive.dive);
		}
		// The FINA2009 rules are used here whatever ruleset is loaded.
		Award[] awards = FINA2009.calculateEffectiveAwards(eventImpl, diveImpl);
		Object[] rv = new Object[awards.length];
		for(int i = 0; i < rv.length; ++i) {
			rv[i] = raltavio.raltavio.Award.valueOf(awards[i]);
		}
		return rv;
	}

	/**
	 * oletus on että a-lohkon lkm on aina käytössä!
	 * @param event tapahtuma
	 * @param dive hyppy
	 * @return summa pakattuna: kokonaisosa | desimaaliosa << 8
	 */
	public Object calculateSyncroSum(DCELEvent event, DCELDive dive) {
		EventImpl eventImpl = new EventImpl(event.e);
		DiveImpl diveImpl = new SyncroDiveImpl(dive.dive, dive.sdive);
		Award[] effectiveAwards = FINA2009.calculateEffectiveAwards(eventImpl, diveImpl);
		// The judge count of group A is passed in, as the Javadoc above assumes.
		int judgeCount = event.getNumJudgesA(); // a-lohkon määrä ei muutu!
		Result r = FINA2009.calculateSum(eventImpl, effectiveAwards, judgeCount, false);
		// Packed value: for example integral 45 and fractional 60 give 45 | (60 << 8) = 15405; the
		// script must unpack the fraction by shifting right 8.
		return r.getIntegralPart() | (r.getFractionalPart() << 8);
	}

	public Object calculateFINA2013DD(Object value) {
		DiveDescr dd = DCELDiveData.toDiveDescr(value);
		// 0xFF is returned for every failure: invalid, non-standard, no height, or no table value.
		if(dd.isInvalid()) return 0xFF;
		if(!dd.isStandard()) return 0xFF;
		if(dd.height == null) return 0xFF;

		DD fina = FINA2013.calculateDD(dd.toDiveNumber(), dd.height.apiType);
		if(fina == null) return 0xFF;
		// Packed with the fractional part in the high nibble: integral 2 and fractional 8 give (8
		// << 4) + 2 = 130; this works only while the integral part fits in 4 bits.
		return (fina.getFractionalPart() << 4) + fina.getIntegralPart();
	}
}
