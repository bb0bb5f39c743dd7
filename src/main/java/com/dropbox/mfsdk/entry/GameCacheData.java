/*
 * Public fields are filled straight from the server's JSON; each Item pairs a cache id with its
 * stored data text.
 */
package com.dropbox.mfsdk.entry;

import java.util.List;

/**
 * One page of the game data cached on the server: the entries whose cache id starts with the
 * query, ordered by update time.
 */
public class GameCacheData {
    public int page;
    public int size;
    public int total;
    public List<Item> list;

    public static class Item {
        public String cache_id;
        public String data;
    }
}
