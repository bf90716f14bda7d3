/*
 * CursorLoader whose background load also turns the cursor into a result object through the
 * subclass's convertCursor, kept in a shared field. On completion it closes the cursor and passes
 * only that object to the callback set with setCallback. The field is cleared on reset.
 */
package app.localdb;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;

public abstract class ConvertingCursorLoader extends CursorLoader implements Loader.OnLoadCompleteListener<Cursor> {

    Object result;
    ResultCallback callback;
    
    public ConvertingCursorLoader(Context context) {
        super(context);
        // Listens to itself with id 0, so every finished load goes through onLoadComplete below.
        registerListener(0, this);
    }
    
    protected abstract Object convertCursor(Cursor cursor);

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
    	if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    	if (callback != null) {
    		callback.onLoadComplete(result);
    	}
    }

    @Override
    protected void onReset() {
        super.onReset();
        result = null;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor c = super.loadInBackground();
        if (c != null) {
            result = convertCursor(c);
        }
        return c;
    }
    
    public static interface ResultCallback {
    	public void onLoadComplete(Object data);
    }
    
    public void setCallback(ResultCallback l) {
    	this.callback = l;
    }
}
