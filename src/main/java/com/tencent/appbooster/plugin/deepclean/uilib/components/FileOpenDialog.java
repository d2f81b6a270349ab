/*
 * Dialog that offers four ways to open one file: as text, audio, video or image. The path is fixed
 * when the dialog is constructed. The layout is inflated through PluginHolder once onCreate runs.
 * Each of the four option views passes the path to the matching FileOpenHelper call and then
 * closes the dialog.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.BaseDialog;

import app.assistant.FileOpenHelper;
import app.assistant.PluginHolder;

public class FileOpenDialog extends BaseDialog {

	private String filePath;
	
	public FileOpenDialog(Context context,String path) {
		super(context);
		filePath = path;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate, so the dialog is already created before its content view
        // is set.
        init();
    }
	
	private void init()
	{
		PluginHolder pluginHolder = PluginHolder.getInstance();
		// Inflates through PluginHolder rather than a plain LayoutInflater, and with no parent
		// view.
		View root = pluginHolder.inflate(R.layout.layout_open_file_dialog, null);
        setContentView(root);
        // tv_1 through tv_4 map in order to text, audio, video and image.
        View tv_1 = PluginHolder.findView(root, R.id.tv_1);
        tv_1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            	FileOpenHelper.openAsText(filePath);
            	// The dialog closes right after the open request is handed off, so each option
            	// works once per showing.
            	dismiss();
            }
        });
        
        View tv_2 = PluginHolder.findView(root, R.id.tv_2);
        tv_2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            	FileOpenHelper.openAsAudio(filePath);
            	dismiss();
            }
        });
        
        View tv_3 = PluginHolder.findView(root, R.id.tv_3);
        tv_3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            	FileOpenHelper.openAsVideo(filePath);
            	dismiss();
            }
        });
        
        View tv_4 = PluginHolder.findView(root, R.id.tv_4);
        tv_4.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
            	FileOpenHelper.openAsImage(filePath);
            	dismiss();
            }
        });
	}
}
