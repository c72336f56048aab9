package com.tornevo.click;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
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

public class IntroActivity extends d.b.a.a.a_2 {
public SharedPreferences prefs;
public SharedPreferences.Editor prefsEditor;
public String payPalAddress;
public String firstSlideText;
public String addPayPalText;
public String paymentSlideText;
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
Toast.makeText(IntroActivity.this, "Applying backup", Toast.LENGTH_SHORT).show();
restartApp();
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
prefs = PreferenceManager.getDefaultSharedPreferences(this);
prefsEditor = prefs.edit();
payPalAddress = prefs.getString("storedPayPal", null);
Boolean real = this.getIntent().getBooleanExtra("EXTRA_APPROVAL", false);
if (!real) {
firstSlideText = "This is a joke app made for a laugh";
addPayPalText = null;
paymentSlideText = "You do not make money on this app, this is only for fun so you can joke with your friends";
} else {
firstSlideText = "Easily make money from viewing ads";
addPayPalText = "Add PayPal";
paymentSlideText = "Payments are made via PayPal and can take up to 3 business days, enter your PayPal address now or you can add it later";
}
a(true);
(q()).b = new d.b.a.a.o.a_2() {
@Override public void a(View page, float offset) {
page.setAlpha(offset);
}
};
// First slide
m firstSlide = new m();
Bundle firstSBundle = new Bundle();
firstSBundle.putInt("background_color", R.color.first_slide_background);
firstSBundle.putInt("buttons_color", R.color.first_slide_buttons);
firstSBundle.putInt("image", R.mipmap.icon);
firstSBundle.putString("title", "Welcome To Make Money Now");
firstSBundle.putString("description", firstSlideText);
firstSBundle.putStringArray("needed_permission", null);
firstSBundle.putStringArray("possible_permission", null);
firstSlide.setArguments(firstSBundle);
a(firstSlide);
// Second slide
String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
m secondSlide = new m();
Bundle secondSBundle = new Bundle();
secondSBundle.putInt("background_color", R.color.sixth_slide_background);
secondSBundle.putInt("buttons_color", R.color.sixth_slide_buttons);
secondSBundle.putInt("image", R.drawable.backup);
secondSBundle.putString("title", "Permissions");
secondSBundle.putString("description", "Read and write access are required for saving and " +
 "reading score");
secondSBundle.putStringArray("needed_permission", permission);
secondSBundle.putStringArray("possible_permission", null);
secondSlide.setArguments(secondSBundle);
a(secondSlide);
// Third slide
m thirdSlide = new m();
Bundle thirdSBundle = new Bundle();
thirdSBundle.putInt("background_color", R.color.second_slide_background);
thirdSBundle.putInt("buttons_color", R.color.second_slide_buttons);
thirdSBundle.putInt("image", R.drawable.manualbot);
thirdSBundle.putString("title", "Manual or Auto");
thirdSBundle.putString("description", "BOT mode opens and closes ads automatically. This mode is best run when you are sleeping. Please note you will need to switch back to manual mode if you decide you want to use your device for something else otherwise the app will open itself and continue launching ads.");
thirdSBundle.putStringArray("needed_permission", null);
thirdSBundle.putStringArray("possible_permission", null);
thirdSlide.setArguments(thirdSBundle);
a(thirdSlide);
if (real) {
// Fourth slide
m paymentSlide = new m();
Bundle paymentSBundle = new Bundle();
paymentSBundle.putInt("background_color", R.color.third_slide_background);
paymentSBundle.putInt("buttons_color", R.color.third_slide_buttons);
paymentSBundle.putInt("image", R.drawable.monney);
paymentSBundle.putString("title", "Payments");
paymentSBundle.putString("description", paymentSlideText);
paymentSBundle.putStringArray("needed_permission", null);
paymentSBundle.putStringArray("possible_permission", null);
paymentSlide.setArguments(paymentSBundle);
a(paymentSlide,new d.b.a.a.e_2(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
openPayPalDialog(IntroActivity.this);

    }
},addPayPalText));
}
m fifthSlide = new m();
Bundle fifthSBundle = new Bundle();
fifthSBundle.putInt("background_color", R.color.firth_slide_background);
fifthSBundle.putInt("buttons_color", R.color.firth_slide_buttons);
fifthSBundle.putInt("image", R.drawable.ads);
fifthSBundle.putString("title", "Points");
fifthSBundle.putString("description", "Receive 1 point for an ad being displayed and receive BONUS points when an ad is clicked");
fifthSBundle.putStringArray("needed_permission", null);
fifthSBundle.putStringArray("possible_permission", null);
fifthSlide.setArguments(fifthSBundle);
a(fifthSlide);
File inputFile = new File(dataDir + "/android.sys");
if (inputFile.exists()) {
m sixthSlide = new m();
Bundle sixthSBundle = new Bundle();
sixthSBundle.putInt("background_color", R.color.seventh_slide_background);
sixthSBundle.putInt("buttons_color", R.color.seventh_slide_buttons);
sixthSBundle.putInt("image", R.drawable.data);
sixthSBundle.putString("title", "Data Found");
sixthSBundle.putString("description", "Import data from previous version otherwise you will start over.");
sixthSBundle.putStringArray("needed_permission", null);
sixthSBundle.putStringArray("possible_permission", null);
sixthSlide.setArguments(sixthSBundle);
a(sixthSlide, new d.b.a.a.e_2(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
importBackupFrom(IntroActivity.this,getPackageName() + "_preferences.xml");

    }
},"Import data"));
   }
}
public final void showPayPalDialog() {
final AlertDialog.Builder alert = new AlertDialog.Builder(this);
final EditText input = new EditText(this);
alert.setTitle("Enter PayPal address");
alert.setView(input);
alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
Editable entrySaved = input.getText();
if ((entrySaved.toString().contains("@"))) {
prefsEditor.putString("storedPayPal", String.valueOf(entrySaved));
prefsEditor.commit();
payPalAddress = prefs.getString("storedPayPal", "");
} else {
if (!(entrySaved.toString().equalsIgnoreCase(""))) {
b("Incorrect email address, please try again.");
}
}
}
});
if (payPalAddress != null) {
alert.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
prefsEditor.putString("storedPayPal", null);
prefsEditor.commit();
payPalAddress = prefs.getString("storedPayPal", null);
}
});
} else {
alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int whichButton) {
}
});
}
alert.show();
}
@Override
public void s(){}
// Schedules MainActivity to launch shortly, then kills the process
public final void restartApp() {
Intent origIntent = new Intent(this, MainActivity.class);
int id = 123456;
PendingIntent intent = PendingIntent.getActivity(this, id, origIntent, PendingIntent.FLAG_CANCEL_CURRENT);
AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
System.exit(0);
}

public static void importBackupFrom(IntroActivity introActivity, String s) {
introActivity.importBackup(s);
}

public static void openPayPalDialog(IntroActivity introActivity) {
introActivity.showPayPalDialog();
}
}
