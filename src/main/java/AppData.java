/** The saved progress. */
final class AppData 
{
	/**
	 * Levels start at 1; resetSave swaps in a new object, which brings this back to 1.
	 */
	int unlockedLevel = 1;
}
