package raltavio.gui.ext;

import java.util.Set;
import java.util.ServiceLoader;

/**
 * One source of extensions (printers, rulesets): the program's own class path, or one jar in the
 * module folder.
 */
public class Module
{
	private final String id;
	private final ClassLoader loader;
	private final Set<String> contents;

	Module(String id, ClassLoader loader, Set<String> contents)
	{
		this.id = id;
		this.loader = loader;
		// The set is kept as given, not copied.
		this.contents = contents;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Tells whether the module holds the given kind of content, such as "printer" or "rules".
	 */
	public boolean hasContent(String kind)
	{
		return contents.contains(kind);
	}

	public ClassLoader getLoader()
	{
		return loader;
	}

	/**
	 * Each call builds a new ServiceLoader, so providers are looked up and instantiated again,
	 * lazily, as the result is iterated.
	 */
	public <S> ServiceLoader<S> loadServices(Class<S> service)
	{
		return ServiceLoader.load(service, loader);
	}
}
