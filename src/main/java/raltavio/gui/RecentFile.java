package raltavio.gui;

import java.io.File;

/**
 * A competition file opened lately, shown in the menu by the competition's name.
 */
public class RecentFile
{
	/**
	 * Menu text is the competition name, then the bare file name in parentheses.
	 */
	public final File file;
	public final String compName;

	public RecentFile(File file, String compName)
	{
		this.file = file;
		this.compName = compName;
	}

	public String toString()
	{
		return compName + " (" + file.getName() + ")";
	}
}
