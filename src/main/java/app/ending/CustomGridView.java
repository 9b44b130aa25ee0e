package app.ending;

import android.content.Context;

/**
 * Grid view that also records a row and column count.
 */
public class CustomGridView extends b.b.h.n
{
	public int rows;
	public int columns;
	
	public CustomGridView(final Context context)
	{
		super(context, null, 0);
	}

}
