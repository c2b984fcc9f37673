/*
 * Wraps the Waps AppConnect SDK for the game. Constructing it initializes the SDK and its pop-up
 * ad, and the instance itself receives the SDK's points callbacks. Points reported by the SDK go
 * into the static credit field and are also saved in SharedPreferences under the alias name, so
 * getCredits can fall back to the stored value when no network is active. It also builds the
 * external-storage save folder: copyConfig seeds data.cfg from a raw resource once, and unLockChar
 * writes the current credit as text into save.s. showAd caches the online "showAd" switch after
 * the first lookup, and onDestroy closes the SDK.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.volcanic.bk6.R;

public class Credit implements UpdatePointsNotifier {
    /**
     * Used both as the folder name under external storage and as the SharedPreferences file name.
     */
    static final String alias = "BareKnuckle6";
    Context lContext;
    public Credit(Context c){
        this.lContext = c;
        //Waps  init
        AppConnect.getInstance(c);
        AppConnect.getInstance(c).initPopAd(c);
    }
    //退出广告 弹出
    public void showQuitPop(){
        PopAd.getInstance().show(this.lContext);
    }

    //获取版本号
    public String getVersion(){
        String appVersion;
        try {
            PackageManager packageManager = this.lContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    this.lContext.getPackageName(), 0);
            // versionName comes from the manifest; any failure, such as the package not being
            // found, yields "Not Available" instead of an exception.
            appVersion = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "Not Available";
        }
        return appVersion;
    }

    public String  getConfig(){

        String sdcard=Environment.getExternalStorageDirectory().getAbsolutePath();
        // For example, an external root of /storage/emulated/0 gives
        // /storage/emulated/0/BareKnuckle6/Saves/.
        String filePath=sdcard+"/"+alias+"/Saves/" ;
        Log.e("----",filePath);
        // The file name is appended to the value setMkdir returns, not to the path built above.
        filePath=FileUtil.setMkdir(this.lContext, filePath);
        return filePath + "data.cfg";

    }
    public void copyConfig(){
        // Copies only when data.cfg is absent, so an existing config is never overwritten.
        if(!FileUtil.isFileExists(this.getConfig())){
            FileOutputStream fos;
            try {
                // If the output file cannot be opened, the method returns silently and nothing is
                // copied.
                fos = new FileOutputStream(this.getConfig());
            } catch (FileNotFoundException e) {
                return;
            }
            catch (Exception e){return;}
            InputStream is = this.lContext.getResources().openRawResource(R.raw.config);

            // Copies in 128 KiB chunks; the last read can return fewer bytes than the buffer
            // holds, so only count bytes are written.
            byte[] buffer = new byte[128*1024];
            int count = 0;
            try{
                while (( count= is.read(buffer)) != -1) {
                    fos.write(buffer,0,count);
                }

                is.close();
                fos.close();
            }catch (Exception e){
                try { is.close(); } catch (IOException x) { }
                try { fos.close(); } catch (IOException x) { }
            }
        }
    }
    /**
     * Tri-state cache: -1 means not yet asked, 0 means hide ads, 1 means show ads; once it is 0 or
     * 1 the online config is not queried again.
     */
    int showAd = -1;
    public  boolean showAd(){
        if (this.showAd == 1)return true;
        if(this.showAd == 0)return false;
        // 已设置alwaysShowAd时不查询在线配置
        if(alwaysShowAd)return true;


        String sh=AppConnect.getInstance(this.lContext).getConfig("showAd");
        // Any value other than "no" counts as showing ads.
        this.showAd = sh.equals("no") ? 0 : 1;

        if(this.showAd == 1)return true;
        else return false;

    }
    //检测网络
    private boolean detectNet(Activity pActivity){
        // Returns false when the connectivity service or the active network info is absent;
        // otherwise it reports whether the active network is available.
        boolean bRet = false;
        ConnectivityManager connManager = (ConnectivityManager)
                (pActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connManager != null){
            NetworkInfo   netInfo = connManager.getActiveNetworkInfo();
            if (netInfo != null){
                bRet = netInfo.isAvailable();
            }
        }

        return bRet;
    }

    boolean alwaysShowAd = false;
    boolean isTestUser = false;


    //查询更新~~~
    public void triggerGetCredits(Context c){
        // The request is asynchronous: the result arrives later through getUpdatePoints or
        // getUpdatePointsFailed on this object.
        AppConnect.getInstance(c).getPoints(this);
    }
    /**
     * Static, so points received through one activity's Credit instance are visible to every other
     * instance.
     */
    static int credit = 0;
    static boolean forceExit = false;
    /**
     * c must be an Activity, or the cast throws ClassCastException. Offline, the value last saved
     * by setCredits (default 0) replaces the static; online, the static is returned as the
     * callback last set it, which is still 0 if no callback has arrived yet.
     */
    public int getCredits(Context c) {
        Log.e("---","网络状态"+detectNet((Activity)c));
        if(this.detectNet((Activity)c) == false){
            SharedPreferences s = c.getSharedPreferences(alias,Context.MODE_PRIVATE);
            credit = s.getInt("credit",0);
            Log.e("-----","Read from file:"+credit);
            }
        else{
            Log.e("------","Return from internet "+credit);
        }
        return credit;

    }
    /**
     * Saves synchronously with commit and returns 1 every time.
     */
    private int setCredits(Context c,int credit) {
        Log.e("----","Set Credit:"+credit);
        SharedPreferences s = c.getSharedPreferences(alias,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = s.edit();
        edit.putInt("credit",credit);
        edit.commit();

        return 1;
    }
    public void unLockChar() {
        // 修改存档文件,增加人物
        String sdcard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // This directory is Saves/data, one level below the Saves/ folder that getConfig uses.
        String filePath = sdcard + "/" + alias + "/Saves/data";
        FileUtil.setMkdir(this.lContext, filePath);
        String fileName = filePath + "/" + "save.s";
        File file = new File(fileName);
        // The credit is written as decimal text; for example, 25 becomes the two bytes "25".
        byte[] byt = Integer.toString(credit).getBytes();

                try {
            // Opening a FileOutputStream truncates any previous contents.
            FileOutputStream out = new FileOutputStream(file);
            out.write(byt);
            out.close();
            RandomAccessFile rfile = new RandomAccessFile(file, "rw");

            // Writes the same bytes again from offset 0, so the file still holds just the number's
            // text.
            rfile.write(byt);
            rfile.close();




        } catch (Exception e) {
            e.printStackTrace();

        }
    }
public void showOffers(){
    AppConnect.getInstance(this.lContext).showOffers(this.lContext);
}
    //WAPS CALLBACK
    @Override
    public void getUpdatePoints(String currencyName, int pointTotal) {
        Log.e("----","Get updated point:"+pointTotal);
        // Keeps the total in the static field and saves it, so getCredits can return it when
        // offline.
        credit = pointTotal;
        this.setCredits(this.lContext,credit);
    }

    @Override
    public void getUpdatePointsFailed(String error) {
        // On failure credit keeps its previous value.
        Log.e("-----","get update pointes failed!");
    }
public void onDestroy(){
    // Called from the owning activity's onDestroy, as Info and Rv2 do.
    AppConnect.getInstance(this.lContext).close();
}
}
