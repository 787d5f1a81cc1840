package com.calsavan.temp;

// PLACEHOLDER: being written.
public class ActivitySetCard extends BaseActivity {
}
