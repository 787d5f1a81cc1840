package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivityMap extends BaseActivity {
}
