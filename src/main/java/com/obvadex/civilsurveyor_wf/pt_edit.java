/*
 * Lets the user list, add, update and delete rows of the "coordinates" table, with input fields
 * for point name, N, E, Z and info01. The fields are filled from MainActivity.sp on create and
 * written back on pause and stop. The text of textView3 works as the mode flag: the edit and
 * delete buttons set it to a title string, and a list click compares against it to either delete a
 * row after confirmation or load the row into the fields. editid holds the row chosen for editing,
 * and CoordRegister uses it, or a lookup by name, to choose between update and insert. After each
 * write the list gets a fresh cursor ordered by _id descending.
 */
package com.obvadex.civilsurveyor_wf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class pt_edit extends AppCompatActivity {
	
	protected ListView listview;
	private SimpleCursorAdapter adapter;
	private EditText editText;
	private TextView textView;
	private android.content.SharedPreferences p_sp;
	/**
	 * Queried columns in the same order as the view id array given to the adapter, so index i of
	 * one maps to index i of the other; the _id column is required by CursorAdapter and supplies
	 * the id passed to list clicks.
	 */
	private String[] clm = new String[]{	"_id",
											"ptname",
											"n",
											"e",
											"z",
											"info01",
											"info02",
											"info03",
											"info04",
											"info05",
											"info06",
											"info07",
											"info08"		};
	/**
	 * Row id that the next register writes to; null means insert. Set by an edit-mode list click
	 * and cleared after an update, a delete, a cancel or a delete-all.
	 */
	private Long editid;
	/**
	 * Platform line separator, used to split dialog messages over lines.
	 */
	private String CRLF = System.getProperty("line.separator");
	private Button btn;
	/**
	 * Static and shared by reference with any other screen that reopens it; onCreate opens it and
	 * onDestroy closes it.
	 */
	static SQLiteDatabase db;
		
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_edit);
        p_sp = MainActivity.sp;
        // Must follow setContentView, because readValues looks up the input views in the inflated
        // layout.
        readValues();
		DBHelper helper = new DBHelper(getApplicationContext());
		db = helper.getWritableDatabase();
        
		// Newest rows first; the same query is repeated after every write so the list stays in the
		// same order.
		Cursor cursor = db.query("coordinates", clm, null, null, null, null, "_id DESC");
		adapter = new SimpleCursorAdapter(	this,
											R.layout.ptlist,
											cursor,
											clm,
											new int[] {	R.id.tv_id, 
														R.id.lsttv_ptname, 
														R.id.lsttv_n, 
														R.id.lsttv_e, 
														R.id.lsttv_z, 
														R.id.lsttv_info01, 
														R.id.lsttv_info02, 
														R.id.lsttv_info03, 
														R.id.lsttv_info04, 
														R.id.lsttv_info05, 
														R.id.lsttv_info06, 
														R.id.lsttv_info07, 
														R.id.lsttv_info08 	});
		
		listview = (ListView) findViewById(R.id.listView);
		listview.setAdapter(adapter);        

        // Resets the name and info fields to empty and N, E, Z to "0". editid is left unchanged,
        // so a row loaded for editing stays the target of the next register.
        btn = (Button) findViewById(R.id.btn_clr);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) { try { editText = (EditText) findViewById(R.id.aCmpTV_ptname);	editText.setText("");
			editText = (EditText) findViewById(R.id.editText_n);		editText.setText("0");
			editText = (EditText) findViewById(R.id.editText_e);		editText.setText("0");
			editText = (EditText) findViewById(R.id.editText_z);		editText.setText("0");
			editText = (EditText) findViewById(R.id.editText_i1);		editText.setText("");
																} catch(Exception e){}}});
																
        // Any exception from CoordRegister is shown to the user as a long toast instead of being
        // swallowed.
        btn = (Button) findViewById(R.id.btn_update);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) { try { CoordRegister();} catch(Exception e){ToastShow(e.toString(), Toast.LENGTH_LONG);}}});
		// The edit and delete buttons only change the title text; the list click handler reads
		// that text to decide what a tap does.
		btn = (Button) findViewById(R.id.btn_edit);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) { try {textView = (TextView) findViewById(R.id.textView3);
																											textView.setText(R.string.list_title_edit);
																											} catch(Exception e){}}});
		btn = (Button) findViewById(R.id.btn_del);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) { try {textView = (TextView) findViewById(R.id.textView3);
																											textView.setText(R.string.list_title_del);
																											} catch(Exception e){}}});

		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, final long id) {
				
				// Any other title, such as the plain list title or the "now editing" title, makes
				// a tap do nothing.
				String tsk_str = ((TextView)findViewById(R.id.textView3)).getText().toString();
				if(tsk_str.equals(getString(R.string.list_title_del))){
					// The confirmation message begins with the row _id taken from the adapter.
					new AlertDialog.Builder( pt_edit.this ).setTitle(getString(R.string.confilm)).setMessage(id + getString(R.string.confilm_Del_Row))
					.setPositiveButton("OK",new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
																															// The id is concatenated into the where clause as a
																															// number; it comes from the cursor's _id column, not
																															// from user text.
																															db.delete("coordinates","_id = "+id,null);
																															Cursor cursor=db.query("coordinates",clm,null,null,null,null,"_id DESC");
																															// changeCursor closes the previous cursor, and
																															// startManagingCursor ties the new one to the
																															// activity lifecycle.
																															startManagingCursor(cursor);
																															adapter.changeCursor(cursor);
																															editid = null;
																															((TextView)findViewById(R.id.textView3)).setText(R.string.list_title); 
																		}})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
																															editid = null;
																															((TextView)findViewById(R.id.textView3)).setText(R.string.list_title);
																		}})
					.create().show();
					
				} else if(tsk_str.equals(getString(R.string.list_title_edit))) {
					// The id is passed as a bound argument; because _id is unique, at most one row
					// comes back.
					Cursor cursor=db.query("coordinates",clm,"_id = ?",new String[] { id + "" },null,null,"_id DESC");
					String ptname ="";
					boolean wd_fnd = false;
					editid = null;
					startManagingCursor(cursor);
					// For the matched row the fields are filled and wd_fnd becomes true, so the
					// loop stops once moveToNext finds no further row.
					while(cursor.moveToNext() || (wd_fnd == false) ){
						
						ptname = cursor.getString(cursor.getColumnIndex("ptname"));
						editText = (EditText) findViewById(R.id.aCmpTV_ptname);		editText.setText(calc.replaceStr(ptname));
																																				// Marks this row as the target, so the next register
																																				// updates it instead of inserting.
																																				editid = id;
																																				((TextView) findViewById(R.id.textView3)).setText("[" + ptname + "]" + getString(R.string.list_title_nowedit));
						String numstr = cursor.getString(cursor.getColumnIndex("n"));
																																				// N, E and Z go through calc.Str2DecimalString and
																																				// then calc.replaceStr before display, while name
																																				// and info go only through calc.replaceStr.
																																				numstr = calc.Str2DecimalString(numstr);
						editText = (EditText) findViewById(R.id.editText_n);		editText.setText(calc.replaceStr(numstr));
						numstr = cursor.getString(cursor.getColumnIndex("e"));
																																				numstr = calc.Str2DecimalString(numstr);
						editText = (EditText) findViewById(R.id.editText_e);		editText.setText(calc.replaceStr(numstr));
						numstr = cursor.getString(cursor.getColumnIndex("z"));
																																				numstr = calc.Str2DecimalString(numstr);
						editText = (EditText) findViewById(R.id.editText_z);		editText.setText(calc.replaceStr(numstr));
						ptname = cursor.getString(cursor.getColumnIndex("info01"));
						editText = (EditText) findViewById(R.id.editText_i1);		editText.setText(calc.replaceStr(ptname));
						
						wd_fnd = true;
					}
				}
			}
			});
		
		// Deletes every row only after the user confirms in the dialog.
		btn = (Button) findViewById(R.id.btn_alldel);btn.setOnClickListener(new View.OnClickListener( ) { public void onClick(View view) { try {
			new AlertDialog.Builder( pt_edit.this ).setTitle(getString(R.string.confilm)).setMessage(getString(R.string.confilm_Del_All))
			.setPositiveButton("O K",new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
				db.delete("coordinates",null,null);
				// Resets the AUTOINCREMENT counter kept in sqlite_sequence, so the next inserted
				// row gets _id 1 again.
				db.execSQL("update sqlite_sequence set seq=0 where name='coordinates';");
				Cursor cursor=db.query("coordinates",clm,null,null,null,null,"_id DESC");
				startManagingCursor(cursor);
				adapter.changeCursor(cursor);
				((TextView)findViewById(R.id.textView3)).setText(R.string.list_title); 
				editid = null;
			}})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
			}})
			.create().show();
		} catch(Exception e){}}});

    }
    
@Override
protected void onPause() {
	super.onPause();
	saveValues();
}


protected void onStop() {
	super.onStop();
	saveValues();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	db.close();
}
 

	/**
	 * Reads the five fields, counts rows with the same name through calc.ptnameCheckExist, and
	 * shows a confirm dialog. The write happens only in the dialog's positive handler, which then
	 * refreshes the list.
	 */
	private void CoordRegister() throws Exception {
		// final is required because the anonymous dialog listeners capture these values.
		final String strptname,str_i1;
		final String strx,stry,strz;
		
		// point name and info.
		editText = (EditText)findViewById(R.id.aCmpTV_ptname); strptname = editText.getText().toString();
		editText = (EditText)findViewById(R.id.editText_i1); str_i1 = editText.getText().toString();
		// N, E and Z values.
		editText = (EditText)findViewById(R.id.editText_n); strx = calc.Str2DecimalString( editText.getText().toString() );
		editText = (EditText)findViewById(R.id.editText_e); stry = calc.Str2DecimalString( editText.getText().toString() );
		editText = (EditText)findViewById(R.id.editText_z); strz = calc.Str2DecimalString( editText.getText().toString() );

		// A count above zero means the name already exists and takes the update path.
		int ptcnt = calc.ptnameCheckExist( strptname, db );
		
		if ( ptcnt > 0){
		// duplicate
		new AlertDialog.Builder( this ).setTitle(getString(R.string.confilm)).setMessage(getString(R.string.confilm_pt_msg1) + strptname + getString(R.string.confilm_pt_msg2) + CRLF + getString(R.string.confilm))
			.setPositiveButton( getString(R.string.updated) ,new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
																				db.query("coordinates",clm,null,null,null,null,"_id DESC").close();
																				ContentValues values = new ContentValues();
																				// Replaces any earlier editid with the id found by
																				// name. Example: row 5 "A" is loaded and renamed to
																				// "B", and "B" already exists as row 9; row 9 is
																				// overwritten and row 5 keeps "A".
																				editid = calc.ptnameGetid( strptname, db);
																				textView = (TextView) findViewById(R.id.textView3);
																				textView.setText(editid.toString() + getString(R.string.list_title_nowedit));
																				values.put("ptname", strptname);
																				values.put("n", strx);
																				values.put("e", stry);
																				values.put("z", strz);
																				values.put("info01", str_i1);
																				
																				// Reached only when the name lookup returns null;
																				// the row is then inserted.
																				if(editid==null){
																					// ID Add.
																					db.insert("coordinates", null, values);
																					ToastShow( getString(R.string.added) , Toast.LENGTH_SHORT);
 																				} else {
																					// ID update.
																					String[] strids = new String[]{editid.toString()};
																					db.update("coordinates", values, "_id = ?", strids );
																					// Cleared so that the next register starts without a
																					// target row.
																					editid = null;
																					ToastShow( getString(R.string.updated) , Toast.LENGTH_SHORT);
																				}
																				((TextView)findViewById(R.id.textView3)).setText(R.string.list_title); 
																				
																				Cursor cursor=db.query("coordinates",clm,null,null,null,null,"_id DESC");
																				startManagingCursor(cursor);
																				adapter.changeCursor(cursor);
			}})
			.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}})
			.create().show();
		} else {
		// NEW
		new AlertDialog.Builder( this ).setTitle(getString(R.string.confilm)).setMessage(getString(R.string.confilm_pt_msg1) + strptname + getString(R.string.confilm_pt_msg2) + CRLF + getString(R.string.confilm_Add_Row))
			.setPositiveButton( getString(R.string.btn_Add) ,new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {
																				db.query("coordinates",clm,null,null,null,null,"_id DESC").close();
																				ContentValues values = new ContentValues();
																				values.put("ptname", strptname);
																				values.put("n", strx);
																				values.put("e", stry);
																				values.put("z", strz);
																				values.put("info01", str_i1);
																				// For a new name, a row loaded earlier is renamed in
																				// place. Example: row 5 "A" is loaded and changed to
																				// "C", which does not exist yet, so row 5 becomes
																				// "C". With nothing loaded, a new row is inserted.
																				if(editid==null){
																					// ID Add.
																					db.insert("coordinates", null, values);
																					ToastShow( getString(R.string.added) , Toast.LENGTH_SHORT);
 																				} else {
																					// ID update.
																					String[] strids = new String[]{editid.toString()};
																					db.update("coordinates", values, "_id = ?", strids );
																					editid = null;
																					((TextView)findViewById(R.id.textView3)).setText(R.string.list_title); 
																					ToastShow( getString(R.string.updated) , Toast.LENGTH_SHORT);
																				}
																				Cursor cursor=db.query("coordinates",clm,null,null,null,null,"_id DESC");
																				startManagingCursor(cursor);
																				adapter.changeCursor(cursor);
			}})
			.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which) {}})
			.create().show();
		}
	}
	
	
	/**
	 * Shows a short toast or a long toast depending on ShowTime.
	 */
	private void ToastShow( String Msg, int ShowTime ){
		Toast.makeText( this, Msg, ShowTime).show();
	}


    	
	/**
	 * Fills the fields from preferences, using "" for the name, "0.0" for N, E and Z, and "0" for
	 * info when a key is absent.
	 */
	private void readValues() {
		editText = (EditText)findViewById(R.id.aCmpTV_ptname);		editText.setText(p_sp.getString("ptname", ""));
		editText = (EditText)findViewById(R.id.editText_n);			editText.setText(p_sp.getString("n", "0.0"));
		editText = (EditText)findViewById(R.id.editText_e);			editText.setText(p_sp.getString("e", "0.0"));
		editText = (EditText)findViewById(R.id.editText_z);			editText.setText(p_sp.getString("z", "0.0"));
		editText = (EditText)findViewById(R.id.editText_i1);		editText.setText(p_sp.getString("i1", "0"));
	}
	
	/**
	 * Uses the same keys as readValues. It runs from both onPause and onStop, so the latest field
	 * text is saved whenever the screen leaves the foreground.
	 */
	private void saveValues() {
			SharedPreferences.Editor ed = p_sp.edit();
			editText = (EditText)findViewById(R.id.aCmpTV_ptname);		ed.putString("ptname", editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_n);			ed.putString("n", editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_e);			ed.putString("e", editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_z);			ed.putString("z", editText.getText().toString());
			editText = (EditText)findViewById(R.id.editText_i1);			ed.putString("i1", editText.getText().toString());
			ed.apply(); ed.commit();
	}



 
}
