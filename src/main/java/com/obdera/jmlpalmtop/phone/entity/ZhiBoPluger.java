/*
 * Home entry that opens WebCastListActivity in a new task after copying the session id, user id,
 * user name and domain from PageExtra into the static fields of Global, then records a stat event;
 * Install and CheckHasNew do nothing.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.webcast.ui.WebCastListActivity;
import com.obdera.webcast.consts.Global;
import com.analytics.event.EventStat;

public class ZhiBoPluger extends Pluger
{

    public ZhiBoPluger( String name, String path )
    {
        super();
        this.name = name;
        this.path = path;
        this.imageResource = R.drawable.home_live;
    }

    @Override
    public void Install()
    {
    }

    @Override
    public void start( Context context )
    {
        Intent aiIntent = new Intent(ModelApplication.appContext, WebCastListActivity.class);
        // Copied on every start, so a user change since the last launch is picked up before the
        // activity opens.
        Global.sid = PageExtra.getSid();
        Global.userId = PageExtra.getUid();
        Global.userName = PageExtra.getUserName();
        Global.domain = PageExtra.getdomain();
        aiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.appContext.startActivity(aiIntent);
        EventStat.record(context, "s105");
    }

    @Override
    public void CheckHasNew()
    {

    }
}
