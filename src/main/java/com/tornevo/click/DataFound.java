package com.tornevo.click;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.tornevo.click.makemoney.one.R;

import d.b.a.a.m;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataFound extends d.b.a.a.a_2 {
public Handler handler = new Handler();
public File dataDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.cherryPop/");
// Overwrites the given shared preferences file with the backup from external storage
public final void importBackup(String whichData) {
String dataPath = new StringBuilder("/data/data/")
  .append(getPackageName())
  .append("/shared_prefs/")
  .append(whichData)
  .toString();
try {
File inputFile = new File(dataDir + "/android.sys");
File outputFile = new File(dataPath);
try (InputStream res = new FileInputStream(inputFile);
OutputStream out = new FileOutputStream(outputFile)) {
byte[] buf = new byte[1024];
int written;
while ((written = res.read(buf)) > 0) {
out.write(buf, 0, written);
}
}
b("Data imported.");
System.out.println("File copied.");
inputFile.delete();
Toast.makeText(DataFound.this, "Applying backup, restarting in 3 seconds", Toast.LENGTH_SHORT).show();
handler.postDelayed(new Runnable() {
    @Override
    public void run() {
restartFrom(DataFound.this);
    }
}, 3000);
}
catch (FileNotFoundException error) {
b("Error, check permissions");
System.out.println(error.getMessage());
}
catch (IOException error) {
System.out.println(error.getMessage());
}
}
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
a(true);
(q()).b = new d.b.a.a.o.a_2() {
@Override public void a(View page, float offset) {
page.setAlpha(offset);
}
};
// First slide
m firstSlide = new m();
Bundle firstSBundle = new Bundle();
firstSBundle.putInt("background_color", R.color.eighth_slide_background);
firstSBundle.putInt("buttons_color", R.color.eighth_slide_buttons);
firstSBundle.putInt("image", R.drawable.successful);
firstSBundle.putString("title", "Updated");
firstSBundle.putString("description", "You have successfully updated the application, YAY!!");
firstSBundle.putStringArray("needed_permission", null);
firstSBundle.putStringArray("possible_permission", null);
firstSlide.setArguments(firstSBundle);
a(firstSlide);
m secondSlide = new m();
Bundle secondSBundle = new Bundle();
secondSBundle.putInt("background_color", R.color.seventh_slide_background);
secondSBundle.putInt("buttons_color", R.color.seventh_slide_buttons);
secondSBundle.putInt("image", R.drawable.data);
secondSBundle.putString("title", "Data Found");
secondSBundle.putString("description", "Import data from previous version otherwise you will start over.");
secondSBundle.putStringArray("needed_permission", null);
secondSBundle.putStringArray("possible_permission", null);
secondSlide.setArguments(secondSBundle);
a(secondSlide, new d.b.a.a.e_2(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
importBackupFrom(DataFound.this,getPackageName() + "_preferences.xml");

    }
},"Import data"));
}
@Override
public void s() {

}
// Schedules MainActivity to launch shortly, then kills the process
public final void restartApp() {
Intent origIntent = new Intent(this, MainActivity.class);
int id = 123456;
PendingIntent intent = PendingIntent.getActivity(this, id, origIntent, PendingIntent.FLAG_CANCEL_CURRENT);
AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
System.exit(0);
}

public static void importBackupFrom(DataFound dataFound, String s) {
dataFound.importBackup(s);
}

public static void restartFrom(DataFound dataFound) {
dataFound.restartApp();
}
}
