package com.obdera.jmlpalmtop.score.view;

import android.support.v4.app.Fragment;

/**
 * 成绩、分录等页面的 Fragment 基类
 */
public class BaseFragment extends Fragment {
}
