/*
 * Empty marker type that LiveDocComponent implements so it can register with LiveManager.
 */
package com.obdera.webcastgb.livemodule.live.doc;

public interface LiveDocListener {
}
