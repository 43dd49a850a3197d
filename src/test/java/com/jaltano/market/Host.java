package com.jaltano.market;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaltano.activity.BaseActivity;

import bigone.api.R;

/** An activity of the app's kind that holds one fragment in its container, as MainActivity holds its tabs. */
public class Host extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }
}
