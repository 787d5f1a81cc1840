package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivityMapCheckPointAdd extends BaseActivity {
    public void onReportItemClick(com.calsavan.obj.ObjMarkerListGet.Item item, String memo) {}}
