import javax.microedition.rms.RecordStore;

/** Keeps the best score in a record store, read when it is created, so that it outlives a restart. */
final class Scoreboard 
{
	private static final String STORE = "scoreboard";
	int best;

	Scoreboard() 
	{
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0) {
				// The one score lives in record 1, as decimal text; if reading or parsing fails,
				// best stays 0.
				best = Integer.parseInt(new String(store.getRecord(1)));
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	void record(int score) 
	{
		// An equal or lower score writes nothing.
		if (score <= best) {
			return;
		}
		best = score;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			byte[] data = String.valueOf(score).getBytes();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
