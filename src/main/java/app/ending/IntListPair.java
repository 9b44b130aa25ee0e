package app.ending;

import java.util.ArrayList;

/**
 * Two integer lists created empty, so neither field starts null.
 */
public class IntListPair
{
	public ArrayList<Integer> values = new ArrayList<>();
	public ArrayList<Integer> order = new ArrayList<>();
	
	public IntListPair()
	{

	}
}
