/*
 * Builds the app's alert dialogs on the Guider context and reaches the shared HWGuider through its
 * mHWG field. Each builder calls show() before returning, so callers get a dialog that is already
 * on screen. CreateGuider_Dlg maps an id constant to a builder. The GPS dialog picks its positive
 * action from miSomePara[2], and the missing-map dialog ends the app through GuiderExit.
 */
package hw.Guider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

public class Guider_Dlg 
{
    /**
     * These are instance constants with constant initialisers, so they can serve as case labels in
     * CreateGuider_Dlg. The two values must stay distinct.
     */
    public final int DIALOG_MSG_GPS_SETTING = 101;
    public final int DIALOG_NO_DIR = 100;
    Guider mMyGuider = null;

    public Guider_Dlg(Guider Ext){
        mMyGuider = Ext;
    }

    public AlertDialog New_DIALOG_MSG_GPS_SETTING(){
    	return new AlertDialog.Builder(mMyGuider)
        .setTitle("GPS功能未开启")
        .setMessage("如需开启GPS功能，请点击“打开GPS”！")
        .setPositiveButton("打开GPS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //miSomePara[2]: 1打开位置设置, 2打开安全设置, -1不处理, 其余直接切换GPS
            	if(mMyGuider.mHWG.miSomePara[2]==1){
            		mMyGuider.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            	}
            	else if(mMyGuider.mHWG.miSomePara[2]==2)
            		mMyGuider.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            	else if(mMyGuider.mHWG.miSomePara[2]!=-1)
            		mMyGuider.mHWG.mGPS.toggleGPS();
            	// This runs after every branch, including the -1 case where nothing is opened or
            	// toggled.
            	mMyGuider.mHWG.g_iBakGps_Enable = -1;
            }
        })
        .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Skipping only dismisses the dialog and leaves g_iBakGps_Enable unchanged.
            	dialog.cancel();
            }
        })
       .show();
    }

    public AlertDialog New_DIALOG_NO_DIR(){
    	return new AlertDialog.Builder(mMyGuider)
            .setTitle("提示")
            .setMessage("无法找到软件地图文件，请检查存储设备或联系support.example在线客服获取技术支持！")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// GuiderExit sets miExit to 1 before finishing the activity, so later map
                	// calls on HWGuider do nothing.
                	mMyGuider.mHWG.GuiderExit(0);
                }
            })
           .setOnKeyListener(new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                  KeyEvent event) {
                //任意按键都退出程序
           	    mMyGuider.mHWG.GuiderExit(0);
                // Returning false leaves the key unconsumed. The listener sees both down and up
                // events, so one press can request the exit twice.
                return false;
     
        }})
           .show();
    }

    /**
     * Returns null for any id other than the two constants.
     */
    public AlertDialog CreateGuider_Dlg(int id)
    {
    	AlertDialog retDlg=null;
    	switch (id)
    	{
    	case DIALOG_NO_DIR:
    		retDlg=New_DIALOG_NO_DIR();
            break;
    	case DIALOG_MSG_GPS_SETTING:
    		retDlg=New_DIALOG_MSG_GPS_SETTING();
            break;
    	}
        return retDlg;
    }

    /**
     * Shows a place-name search dialog whose content is a new EditText. The cancel button has no
     * listener and only dismisses the dialog.
     */
    public AlertDialog InputAddr()
    {
       final EditText temp = new  EditText(mMyGuider);
       return new AlertDialog.Builder(mMyGuider)
       .setTitle("搜索地名")
       .setIcon(android.R.drawable.ic_dialog_info)
       .setView(temp)
       .setPositiveButton("确定", new DialogInterface.OnClickListener() {                 
        @Override
        public void onClick(DialogInterface dialog, int which) {                
        }
       })                
       .setNegativeButton("取消", null)
       .show();
    }
}
