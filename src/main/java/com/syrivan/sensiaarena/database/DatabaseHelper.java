package com.syrivan.sensiaarena.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrivan.sensiaarena.common.Utility;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the "Database" file. On first open, its schema comes from every SQL asset under
 * sql/create.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files instead of onCreate,
     * and onUpgrade changes nothing.
     */
    private static final int DB_VER = 1;
    private static final String SQL_DIR = "sql/create";
    private static final String DATABASE_NAME = "Database";
    
    /**
     * A context object in order to get Assets.
     */
    private Context context = null;
    
    /**
     * The context is kept because onCreate reads its asset scripts through it.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VER);
        this.context = context;
    }
    
    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        executeSqlAtDirectory(db, SQL_DIR, "onCreate()");
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When the version was changed, do something instead
    }
    
    /**
     * Execute sql query at file.
     * @param db
     * @param sqlDirectory
     */
    private void executeSqlAtDirectory(SQLiteDatabase db, String sqlDirectory, String function)
    {
        // Get an access to the Assets.
        AssetManager assetManager = context.getResources().getAssets();
        try
        {
            // Get the files which you want to read.
            String[] sqlFiles = assetManager.list(sqlDirectory);
            
            // Read Assets files.
            for (int index = 0; index < sqlFiles.length; index++)
            {
                // Store sql query to sqlString.
                InputStream is = assetManager.open(sqlDirectory + "/" + sqlFiles[index]);
                // The text is split on "/" below, so each file must separate its statements with
                // "/" and use that character nowhere else.
                String sqlString = Utility.readFile(is);
                
                // Execute all the sql query.
                String[] sqls = sqlString.split("/");
                for (String targetSql : sqls)
                {
                    db.execSQL(targetSql);
                }
            }
        }
        catch (IOException ie)
        {
            // A failed asset read is only logged, so onCreate still returns normally with whatever
            // statements already ran.
            Utility.logDebug(getClass().getName(), function, ie);
        }
    }
}
