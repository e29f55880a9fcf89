package net.selnedex.settings;

import java.util.Enumeration;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import net.selnedex.HotSpotNavigatorMIDlet;

public class SettingsRMS extends Settings
{
	private RecordStore store;
	
	/**
	 * Each record holds one "key=value" string, and record ids are assumed to run from 1 to
	 * getNumRecords with none deleted.
	 */
	public void load()
	{
		try {
        	// open RMS for settings data
			try {
				store = RecordStore.openRecordStore("SETTINGS", true);
			} catch(Exception e) {
				e.printStackTrace();
			}
        	
            // The buffer is reused across records and only replaced when a larger record appears.
            byte[] b = new byte[10]; // initial buffer size, grown as needed
			
            System.out.println("RMS opened records : " + store.getNumRecords());
            
            
            for(int i=1; i<=store.getNumRecords(); i++) {
            	if(store.getRecordSize(i) > b.length) {
            		b = new byte[store.getRecordSize(i)];
            	}
            	int sizeReturn = store.getRecord(i, b, 0);
            	
            	String record = new String(b, 0, sizeReturn);
            	
            	System.out.println("[load] : " + record);
            	
            	int separator;
            	// The split is on the first '=', so values may contain '='. A record with an empty
            	// key or with no '=' is skipped.
            	if( (separator = record.indexOf("=")) > 0) {
            		// set Value in Hashtable	
            		putValue(record.substring(0, separator), record.substring(separator+1, record.length()));
            	}
            }
            
        } catch (RecordStoreException e) {
        	String msg = e.getMessage();
            HotSpotNavigatorMIDlet.getInstance().showAlert(msg);
            e.printStackTrace();
        }
	}
	
	/**
	 * Existing records are overwritten in key order and extra keys are appended. Records beyond
	 * the number of keys are left as they are, and load reads them again.
	 */
	public void save()
	{
		// write settings to RMS
		try {
		    // get all keys
		    Enumeration e = keys();
		    
		    // reopened, since an earlier save closed it
		    store = RecordStore.openRecordStore("SETTINGS", true);
		    int max = store.getNumRecords();
		    int current = 1; // rms index, starts from 1
		    
		    while(e.hasMoreElements()) {
		    	String key = (String) e.nextElement();
		    	String value = getValue(key);
		       	StringBuffer sb = new StringBuffer();
				sb.append(key).append("=").append(value);
				System.out.println("[save] : " + sb.toString());
				
				byte[] b = sb.toString().getBytes();
				
				// overwrite existing records first, then add new ones
				if(current <= max) {
	            	store.setRecord(current++, b, 0, b.length);
	            }  // otherwise add new one
	            else {
	            	store.addRecord(b, 0, b.length);
	            }
		    }
            
            // The store is closed after writing, and the next save reopens it.
            try {
            	store.closeRecordStore();
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
}
