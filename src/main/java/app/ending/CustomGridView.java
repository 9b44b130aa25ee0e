package app.ending;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Grid view that also records a row and column count.
 */
public class CustomGridView extends AppCompatImageView
{
	public int homeY;
	public int homeX;
	
	public CustomGridView(final Context context)
	{
		super(context, null, 0);
	}

}
