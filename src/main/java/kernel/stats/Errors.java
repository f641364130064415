package kernel.stats;

import kernel.i18n.I18nFormatter;
import kernel.interpreter.InterpreterException;

/** Raises the statistics error messages (sampleNN keys) as interpreter errors. */
public class Errors
{
	public static void fail( String key )
	{
		throw new InterpreterException( I18nFormatter.getMessage( key ) );
	}

	public static void fail( String key, String arg )
	{
		throw new InterpreterException( I18nFormatter.getMessage( key, arg ) );
	}
}
