package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivitySetting extends BaseActivity {
}
