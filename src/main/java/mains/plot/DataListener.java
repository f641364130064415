package mains.plot;

import kernel.expr.Value;

/**
 * Interface para recibir los cambios del vector de argumentos.
 */
public interface DataListener
{
	void onDataChanged(Value argVector);
}
