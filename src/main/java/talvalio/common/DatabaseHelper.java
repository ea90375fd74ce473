package talvalio.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public SQLiteDatabase database;
	private final Context context;
 
	public DatabaseHelper(Context context) {
		super(context, "MonNgonMoiNgay", null, 1);
		this.context = context;
	}
	
	/**
	 * Checks for the file by opening it read-only. A failed open counts as absent, and an open
	 * handle is closed straight away.
	 */
	private boolean databaseExists() {
		SQLiteDatabase db = null;

		try {
			String myPath = context.getDatabasePath("MonNgonMoiNgay").getPath();
			db = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (db != null) {
			db.close();
		}

		return db != null ? true : false;
	}
	
	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDatabase() throws IOException {
		//Open your local db as the input stream
		InputStream myInput = context.getAssets().open("MonNgonMoiNgay");

		// Path to the just created empty db
		String outFileName = context.getDatabasePath("MonNgonMoiNgay").getPath();

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	
	public void prepareDatabase() throws IOException {
		// Any existing copy is removed so the asset version always replaces it. Data written to
		// the old file is lost on each call.
		if (databaseExists()) {
			context.getDatabasePath("MonNgonMoiNgay").delete();
		}
		// Opening once makes SQLiteOpenHelper create the databases folder and file, so
		// copyDatabase has a directory to write into.
		this.getReadableDatabase();
		try {
			copyDatabase();
		} catch (IOException e) {
			// A failed copy is not recovered here; it is rethrown as an Error.
			throw new Error("Error copying database");
		}
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * The flags hold no OPEN_READONLY, so this opens read-write. The handle is kept in database
	 * until close().
	 */
	public void openDatabase(){
         String dbPath = context.getDatabasePath("MonNgonMoiNgay").getPath();
         database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
 
   }
 
   @Override
   public synchronized void close() {
             if(database != null)
                     database.close();
             // Releases this class's own handle first, then the helper's.
             super.close();
   }
 
}
