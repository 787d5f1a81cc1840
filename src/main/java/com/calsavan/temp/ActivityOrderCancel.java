package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivityOrderCancel extends BaseActivity {
}
