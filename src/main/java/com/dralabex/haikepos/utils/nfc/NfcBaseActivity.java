/*
 * Routes NFC tag discoveries to whichever subclass is in the foreground. init builds a
 * tech-discovered filter and tech lists, and onCreate runs it so they exist before onResume.
 * onResume enables foreground dispatch with a single-top PendingIntent aimed at the running class,
 * so each tap reaches onNewIntent of the existing instance; onPause disables it. The most recently
 * resumed instance is kept in a static field.
 */
package com.dralabex.haikepos.utils.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;

import com.dralabex.haikepos.activity.BaseActivity;

/**
 * NFC基类 Activity
 * 
 */
public class NfcBaseActivity extends BaseActivity {
	/**
	 * Set on every onResume and not cleared on pause, so it can point to an activity that is no
	 * longer shown.
	 */
	private static Activity currentDisplayActivity = null;
	
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	protected Context mcontext;

	/**
	 * 初始化
	 */
	public void init() {
		mcontext = this;

		// Null on devices without NFC, in which case onResume and onPause skip dispatch.
		mAdapter = NfcAdapter.getDefaultAdapter(mcontext);
		NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);

		// TechDiscovered（技术发现）,必须指明tag的技术类型
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		mFilters = new IntentFilter[] { tech, };
		// Each inner array is a separate alternative, so a tag matches if it supports any one
		// listed tech.
		mTechLists = new String[][] { new String[] { NfcA.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { IsoDep.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { MifareClassic.class.getName() } };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mAdapter != null) {
			// getClass() targets the concrete subclass, and FLAG_ACTIVITY_SINGLE_TOP delivers the
			// tag to its onNewIntent instead of starting a new instance.
			mPendingIntent = PendingIntent.getActivity(mcontext, 0, new Intent(
					mcontext, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
					mTechLists);
		}
		
		currentDisplayActivity = this;
		
		super.onResume();
	}

	/**
	 * 停止前台分发
	 * 
	 * @param activity
	 */
	public void disableForegroundDispatch(Activity activity) {
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(activity);
		}
	}

	public static Activity getCurrentDisplayActivity(){
		return currentDisplayActivity;
	}
}
