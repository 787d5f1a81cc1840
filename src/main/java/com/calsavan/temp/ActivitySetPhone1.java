package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivitySetPhone1 extends BaseActivity {
}
