/*
 * Command-line entry point: creates the GUI, picks a per-user directory, looks for a modules
 * folder beside the GUI jar, applies the arguments, then calls execute after all setters.
 */
package raltavio.gui;

import java.io.File;

public class Launcher
{
	/**
	 * Prints usage and exits with status 1, so it never returns.
	 */
	public static void invalidArgs()
	{
		System.err.println("Parameters:");
		System.err.println("-debug");
		System.err.println("<competition file>");
		System.exit(1);
	}

	public static String requireArg(String[] args, int i)
	{
		if(i == args.length)
			invalidArgs();
		return args[i];
	}

	public static void main(String[] args) throws Exception
	{
		RaltavioGUI gui = new RaltavioGUI();

		String osType = System.getProperty("os.name").toUpperCase();

		File userDir = null;

		// Windows uses a folder under APPDATA; without it, or on other systems, a hidden folder in
		// the home directory is used.
		if(osType.contains("WINDOWS")) {
			String ev = System.getenv("APPDATA");
			if(ev != null)
				userDir = new File(ev, "Raltavio");
		}

		if(userDir == null)
			userDir = new File(System.getProperty("user.home"), ".raltavio");

		// The module directory is set only if raltavio-gui.jar is on the class path; it is the
		// "modules" folder beside the jar.
		for(String cpe : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File clsPathFile = new File(cpe);
			if(clsPathFile.getName().equalsIgnoreCase("raltavio-gui.jar")) {
				gui.setModuleDir(new File(clsPathFile.getParentFile(), "modules"));
				break;
			}
		}

		// A file argument must come last: "-debug file" works, while "file -debug" exits.
		for(int i = 0; i < args.length; i++) {
			if(args[i].startsWith("-")) {
				if(args[i].equals("-debug"))
					gui.setDebug(true);
				else
					invalidArgs();
			} else {
				if(i + 1 < args.length)
					invalidArgs();
				gui.setCompetitionFile(args[i]);
			}
		}

		gui.setUserDir(userDir);
		gui.execute();
	}
}
