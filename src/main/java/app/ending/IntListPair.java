/*
 * Holds two independent integer lists, both empty at construction.
 */
package app.ending;

import java.util.ArrayList;

public class IntListPair
{
	public ArrayList<Integer> questionIds = new ArrayList<>();
	public ArrayList<Integer> pictureIds = new ArrayList<>();
	
	public IntListPair()
	{

	}
}
