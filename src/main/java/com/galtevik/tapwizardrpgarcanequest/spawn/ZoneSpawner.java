package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScriptReader;

import java.util.Random;

/**
 * Builds mobGrid with one column per zone. Rows 1 to 100 are cleared and filled, and a row number
 * indexes the array directly.
 */
public class ZoneSpawner
{
	/**
	 * The column that fillColumn is filling now. placeEntry and the plan fillers write only to
	 * this column.
	 */
	static int column;
	static Random random = new Random();
	
	// mobGrid is [row][column]
	public static EnemyType[][] mobGrid;
	
	public static Array<Array<SpawnEntry>> columnLists;
	public static Array<SpawnEntry> entries;
	
	/**
	 * Steps forward from planPtr, wrapping to 0 at entries.size, to the next entry that still has
	 * remaining and whose order is at or below the given row. The search starts one past planPtr,
	 * so the current entry is picked again only after a full lap.
	 */
	private static int findNextEntry(int planPtr, int order)
	{
		planPtr++;
		if (planPtr == entries.size) planPtr = 0;
		while ((entries.get(planPtr).remaining == 0)
			|| (entries.get(planPtr).order > order))
		{
			planPtr++;
			if (planPtr == entries.size) planPtr = 0;
		}
		return planPtr;
	}
	
	/**
	 * Writes type into the first empty row at or after plan_ptr in the current column and returns
	 * that row. A later placement shifts down past rows already taken.
	 */
	private static int placeEntry(int plan_ptr, EnemyType type)
	{
		while (mobGrid[plan_ptr][column] != null)
		{
			plan_ptr++;
		}
		mobGrid[plan_ptr][column] = type;
		return plan_ptr;
	}
	
	public static void initialize()
	{
		entries = new Array<SpawnEntry>(true, 32);
		columnLists = new Array<Array<SpawnEntry>>(true, 6);
		
		// 101 rows so rows 1 to 100 index directly, and 6 columns, one per block that rebuild
		// reads.
		int[] dims = new int[]{101, 6};
		mobGrid = (EnemyType[][]) java.lang.reflect.Array.newInstance(EnemyType.class, dims);
		
		rebuild();
	}
	
	private static void fillColumn(int idx)
	{
		column = idx;
		
		entries.clear();
		
		// Reads "name, order, count" rows until an empty name ends this column's block. The
		// nextLine before the break moves past that row, so the next column starts on its own
		// first row.
		while (!ScriptReader.finished)
		{
			// read monster name from CSV
			String type = ScriptReader.readString("");
			if (type.equals(""))
			{
				ScriptReader.nextLine();
				break;
			}
			int order = ScriptReader.readIntDefault();
			int capacity = ScriptReader.readIntDefault();
			
			addEntry(type, order, capacity);
		
			ScriptReader.nextLine();
		}
		
		columnLists.add(new Array<SpawnEntry>(true, 32));
		columnLists.get(idx).addAll(entries);
		
		// fillPlan lowers the remaining counts of these entries as it places them.
		fillPlan();
	}
	
	private static void addEntry(String monsterName, int order, int capacity)
	{
		EnemyType enemyType = null;
		for (int i = 0, n = EnemyType.allValues.length; i < n; i++)
		{
			if (EnemyType.allValues[i].name.equals(monsterName))
			{
				enemyType = EnemyType.allValues[i];
				break;
			}				
		}
		
		// An unknown monster name logs the name and ends the process.
		if (enemyType == null)
		{
			Logger.logText(monsterName);
			System.exit(1);
		}
		
		entries.add(new SpawnEntry(enemyType, order, capacity));
	}

	public static void rebuild()
	{
		entries.clear();
		columnLists.clear();
		
		int[] idx = new int[]{0};
		for (int i = 1; i <= 100; i++)
		{
			for (idx[0] = 0; idx[0] < 6; idx[0]++)
			{
				mobGrid[i][idx[0]] = null;
			}
		}
		
		// read zone definitions from zoneDB.csv 
		if (GameState.resetCount == 0)
		{
			ScriptReader.openScript("zoneDB.csv");
		}
		// after a reset, read the alternate zone definitions
		else
		{
			ScriptReader.openScript("zoneDB1.csv");
		}
		
		// Fixed seed, so fillRandomPlan gives the same grid on every rebuild from the same zone
		// file.
		random.setSeed(4786423);
		// Columns must be filled in this order. Each fillColumn reads the next block of the open
		// script.
		for (idx[0] = 0; idx[0] < 6; idx[0]++)
		{
			fillColumn(idx[0]);
		}
		
		// clear the working list
		entries.clear();
		
		ScriptReader.closeScript();
	}
	
	private static void fillPlan()
	{
		if (GameState.resetCount == 0)
		{
			fillDefaultPlan();
		}
		else
		{
			fillRandomPlan();
		}
	}
	
	private static void fillDefaultPlan()
	{
		// place duos and trios
		for (int i = 0, n = entries.size; i < n; i++)
		{
			SpawnEntry item = entries.get(i);
			if (item.initialCount == 3)
			{
				mobGrid[item.order][column] = item.type;
				item.remaining--;
			}
			else
			{
				// if it's not trio - it's duo
				mobGrid[item.order][column] = item.type;
				mobGrid[item.order + 1][column] = item.type;
				item.remaining -= 2;
			}
		}
		
		// place trios
		for (int i = 0, n = entries.size; i < n; i++)
		{
			SpawnEntry item = entries.get(i);
			if (item.initialCount == 3)
			{
				int offsetIndex = placeEntry(item.order + 3, item.type);
				placeEntry(offsetIndex + 3, item.type);
				item.remaining -= 2;
			}
		}
		
		// place quads
		for (int i = 0, n = entries.size; i < n; i++)
		{
			SpawnEntry item = entries.get(i);
			if (item.initialCount == 4)
			{
				int offsetIndex = placeEntry(item.order + 10, item.type);
				placeEntry(offsetIndex + 1, item.type);
				item.remaining -= 2;
			}
		}
		
		int entry_index = 0;
		// 0 = normal state
		// 1 = place one more from the current entry, then move on
		int state = 0;

		// fill up the rest with first mob in queue
		for (int i = 1; i <= 100; i++)
		{
			if (mobGrid[i][column] == null)
			{
				SpawnEntry item = entries.get(entry_index);
				mobGrid[i][column] = item.type;
				if (i == 100) break;
				item.remaining--;
				if (item.remaining == 0 || state == 1)
				{
					entry_index = findNextEntry(entry_index, i);
					state = 0;
					continue;
				}
				
				if (state == 0)
				{
					state = 1;
					continue;
				}
				
			}
		}
	}
	
	private static void fillRandomPlan()
	{
		Array<SpawnEntry> available = new Array<SpawnEntry>(false, 32);
		
		// fill out orders in round 1
		if (GameState.resetCount == 1)
		{
			for (int i = 0, n = entries.size; i < n; i++)
			{
				SpawnEntry item = entries.get(i);
				mobGrid[item.order][column] = item.type;
				item.remaining--;
			}
		}
		// scale down orders in later rounds
		else
		{
			for (int i = 0, n = entries.size; i < n; i++)
			{
				SpawnEntry item = entries.get(i);
				item.order -= GameState.resetCount * 10;
				if (item.order <= 0)
				{
					available.add(item);
				}
			}
		}
		
		// pushes monsters into positions
		for (int i = 1; i <= 100; i++)
		{
			// the first entry whose order is reached becomes available
			for (int iter = 0, iterN = entries.size; iter < iterN; iter++)
			{
				SpawnEntry item1 = entries.get(iter);
				if (item1.order == i)
				{
					available.add(item1);
					break;
				}
			}
			
			if (mobGrid[i][column] == null)
			{
				SpawnEntry item = available.get(random.nextInt(available.size));
				mobGrid[i][column] = item.type;
				item.remaining--;
				// if it's empty - take it out of queue
				if (item.remaining == 0)
				{
					available.removeValue(item, true);
				}
				
			}
		}
	}
}
