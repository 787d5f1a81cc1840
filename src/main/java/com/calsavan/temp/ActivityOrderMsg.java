package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivityOrderMsg extends BaseActivity {
}
