/*
 * Holds the list of home entries returned by the Query_Pluger data handler: getVisiblePlugers
 * loads it only when it is empty, queryVisiblePlugers reloads it every time, and both copy the
 * entries whose isShow is true into a new list. startInstall calls Install on each loaded entry on
 * a separate thread.
 */
package com.obdera.jmlpalmtop.phone.manager;

import android.content.Context;

import com.obdera.frame.query.DataQuery;
import com.obdera.jmlpalmtop.phone.data.RequestType;
import com.obdera.jmlpalmtop.phone.entity.Pluger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlugerManager implements Runnable
{

    private static PlugerManager instance;
    private String tag = "PlugerManager";


    private List<Pluger> plugers;

    public PlugerManager()
    {
        // Replaced by the query's own list on the first loadPlugers call, so this synchronized
        // wrapper applies only until then.
        plugers = Collections.synchronizedList(new ArrayList<Pluger>());
    }

    public static PlugerManager getInstance()
    {
        if (instance == null)
        {
            instance = new PlugerManager();
        }
        return instance;
    }

    public void clear()
    {
        plugers.clear();
    }

    public List<Pluger> getVisiblePlugers( Context context )
    {
        // A new list on each call, so callers can change it without altering the held list.
        List<Pluger> ps = new ArrayList<Pluger>();
        if (plugers == null || plugers.size() == 0)
        {
            loadPlugers(context);
        }
        if (plugers.size() > 0)
        {
            for (Pluger pl : plugers)
            {
                if (pl.isShow())
                {
                    ps.add(pl);
                }
            }
        }
        return ps;
    }

    public List<Pluger> queryVisiblePlugers( Context context )
    {
        List<Pluger> ps = new ArrayList<Pluger>();
        this.loadPlugers(context);
        if (plugers.size() > 0)
        {
            for (Pluger pl : plugers)
            {
                if (pl.isShow())
                {
                    ps.add(pl);
                }
            }
        }
        return ps;
    }

    public void startInstall()
    {
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run()
    {
        if (plugers != null)
        {
            for (Pluger pl : plugers)
            {
                // Install runs for every entry, whatever its isShow value.
                pl.Install();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void loadPlugers( Context context )
    {
        // Overwrites the held list outright; entries not in the new result are dropped.
        plugers = (List<Pluger>) DataQuery.getInstance().getHandler(RequestType.Query_Pluger.name()).query(context, null, "");
    }

}
