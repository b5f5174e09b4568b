/*
 * Lets the user pick two audio files, turns each picked content Uri into a file path, and joins
 * them on a background task by writing the second file's bytes after the first's into a new file.
 * The picked paths are held in fileChon and fileChoose2, and the join only starts when both are
 * set; otherwise both pick buttons shake. join writes the output path into fileKQ. The
 * post-execute step then reads fileKQ on the UI thread to show the result and reveal the open
 * button, which hands that path to PlayActivity.
 */
package com.belralix.mynameringtone;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;

public class NoiActivity extends AppCompatActivity {
    private Button btChon1,btChon2,btNoi,btMo;
    private TextView tvChon,tvChon2,tvKetQua;
    /**
     * Two request codes let onActivityResult tell which slot a picker result belongs to.
     */
    private static final int REQUEST_CODE_1=134;
    private static final int REQUEST_CODE_2=135;
    /**
     * An empty string means that slot has no file yet; the join button and the result handler rely
     * on that.
     */
    private String fileChon="",fileChoose2="";
    /**
     * Written by join on the background thread and read on the UI thread afterwards; empty means
     * no joined file is available.
     */
    private String fileKQ="";
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noi);
        setTitle(getString(R.string.join_mp3));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvChon=findViewById(R.id.tvChoose);
        tvChon2=findViewById(R.id.tvChoose2);
        btChon1=findViewById(R.id.btChoose);
        btChon2=findViewById(R.id.btChoose2);
        btNoi=findViewById(R.id.btJoin);
        btMo=findViewById(R.id.btOpenFile);
        tvKetQua=findViewById(R.id.tvDesKQ);

        btChon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChonFile(REQUEST_CODE_1);
            }
        });
        btChon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChonFile(REQUEST_CODE_2);
            }
        });
        btNoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both slots must hold a path before joining.
                if (!(fileChon.equals(""))& !(fileChoose2.equals(""))) {
                    // join runs in doInBackground, off the UI thread, because it copies the files
                    // byte by byte; views are touched only in onPostExecute, which runs on the UI
                    // thread after join returns.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            join(new File(fileChon), new File(fileChoose2));
                            return null;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // Join leaves fileKQ empty when opening or copying fails. The
                            // result line and open button only appear once a non-empty path is
                            // held.
                            if(!fileKQ.equals("")) {
                                tvKetQua.setText(getString(R.string.title_success)+": " + fileKQ);
                                btMo.setVisibility(View.VISIBLE);
                            }else {
                                tvKetQua.setText("");
                                btMo.setVisibility(View.GONE);
                            }
                            super.onPostExecute(aVoid);
                        }
                    }.execute();
                }else{
                    // Both buttons shake whichever slot is empty, since the check does not record
                    // which one failed.
                    btChon1.startAnimation(AnimationUtils.loadAnimation(NoiActivity.this,R.anim.shake_anim));
                    btChon2.startAnimation(AnimationUtils.loadAnimation(NoiActivity.this, R.anim.shake_anim));
                }
            }
        });
        btMo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fileKQ.equals("")){
                    Intent iPlay=new Intent(NoiActivity.this,PlayActivity.class);
                    iPlay.putExtra("path", fileKQ);
                    iPlay.putExtra("name", new File(fileKQ).getName());
                    startActivity(iPlay);
                }
            }
        });
    }

    /**
     * Opens a chooser for any audio content; the request code comes back unchanged in
     * onActivityResult to pick the slot. If no app can handle the request, the exception is logged
     * and nothing else happens.
     */
    private void showChonFile(int REQUEST_CODE){
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Audio "),REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or null data leaves the earlier path in place. Request codes other than
        // the two known ones go only to super.
        if(requestCode==REQUEST_CODE_1){
            if(resultCode==RESULT_OK && data!=null){
                try {
                    // If resolving the Uri throws, the catch below logs it and the slot keeps its
                    // previous value.
                    String path= getRealPathFromURI(data.getData());
                    Toast.makeText(this,"File 1"+" Selected: "+path,Toast.LENGTH_SHORT).show();
                    tvChon.setText(path);
                    fileChon=path;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            if(requestCode==REQUEST_CODE_2){
                if(resultCode==RESULT_OK && data!=null){
                    try {
                        String path= getRealPathFromURI(data.getData());
                        Toast.makeText(this,"File 2"+" Selected: "+path,Toast.LENGTH_SHORT).show();
                        tvChon2.setText(path);
                        fileChoose2=path;

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Queries the content provider for the DATA column of the picked item and returns the value in
     * the first row. getColumnIndexOrThrow throws if the provider has no such column; both callers
     * catch that.
     */
    public  String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // Appends the bytes of f2 to those of f1 into "<f1>_joined.mp3" and registers the result in the media store
    private  void join(File f1, File f2) {
        FileInputStream in1 = null;
        FileInputStream in2 = null;
        // SequenceInputStream reads in1 to its end, then in2. The output is the raw bytes of f1
        // followed by those of f2, with no decoding. For example, 3000 bytes plus 2000 bytes gives
        // a 5000-byte file.
        SequenceInputStream in3 = null;
        FileOutputStream out = null;

        // Cleared first, so a failed join does not report the file of an earlier one.
        fileKQ="";
        try{
            in1 = new FileInputStream(f1);
            in2 = new FileInputStream(f2);
            in3 = new SequenceInputStream(in1, in2);
            // The output sits beside f1: /music/a.mp3 becomes /music/a.mp3_joined.mp3. An existing
            // file with that name is truncated and overwritten.
            out = new FileOutputStream(new File(f1.getPath()+"_joined.mp3"));

            int c;
            // read returns -1 only once both streams are exhausted.
            while ((c = in3.read()) != -1) {
                out.write(c);
            }

            File fileNoi=new File(f1.getPath()+"_joined.mp3");
            // If opening or copying threw earlier, this line is never reached and fileKQ stays
            // empty.
            fileKQ=fileNoi.getPath();
            // Adding newly created file  to android media storage
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileNoi.getPath());
            values.put(MediaStore.MediaColumns.TITLE, fileNoi.getName());
            values.put(MediaStore.MediaColumns.SIZE, fileNoi.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.ARTIST, "Ringtone");
            MediaMetadataRetriever retriever=new MediaMetadataRetriever();
            try {
                retriever.setDataSource(f1.getPath());
                // The stored duration is the sum of the two inputs' metadata durations, in
                // milliseconds. For example, 3000 + 2500 is stored as "5500". A file with no
                // duration gives null, and Long.parseLong(null) throws NumberFormatException,
                // which the catch below handles.
                long dur1=Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.setDataSource(f2.getPath());
                long dur2=Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                values.put(MediaStore.Audio.Media.DURATION, dur1+dur2+"");
            }catch (RuntimeException re) {
                // A missing or unreadable duration leaves the column out; the file is still registered.
                re.printStackTrace();
            }finally {
                retriever.release();
            }
            // Marks the row as not music.
            values.put(MediaStore.Audio.Media.IS_MUSIC, 0);
            // Insert it into the database
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileNoi.getPath());
            final Uri newUri = getContentResolver().insert(uri, values);
            // The new row's Uri is set as this activity's result, for a caller that started it for
            // a result.
            setResult(RESULT_OK, new Intent().setData(newUri));
            fileKQ=f1.getPath()+"_joined.mp3";

        }catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();

        }catch (IOException ioe) {
            ioe.printStackTrace();

        }finally {
            try {
                if (in3 != null) in3.close();
                if (in1 != null) in1.close();
                if (in2 != null) in2.close();
                if (out != null) out.close();

            }catch (IOException ioe) {
                ioe.printStackTrace();

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow finishes this screen; any other item is left unhandled by
        // returning false.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }
}
