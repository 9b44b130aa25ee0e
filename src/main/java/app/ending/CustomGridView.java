package app.ending;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Puzzle piece image that also records its solved position in pixels.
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
