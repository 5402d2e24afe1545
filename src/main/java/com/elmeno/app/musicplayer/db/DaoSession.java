/*
 * Builds one DAO per table for a single session from the master's shared config map, giving each
 * DAO its own copy of the config and its own identity scope. Each DAO is also registered under an
 * entity class, so session-wide calls that take only an entity or an entity class find a DAO. The
 * pairing follows the registerDao lines; for example, SongEntry objects go to RecentlyListenedDao.
 * The getters return the same DAO instances for the life of the session.
 */
package com.elmeno.app.musicplayer.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs cloned for and owned by this session; the master's originals are left untouched
     * here, so separate sessions do not share cached entities.
     */
    private final DaoConfig favoritesDaoConfig;
    private final DaoConfig genreSongsDaoConfig;
    private final DaoConfig mostListenedDaoConfig;
    private final DaoConfig musicPlayerDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig recentlyListenedDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig songBitratesDaoConfig;
    private final DaoConfig songQueueDaoConfig;

    /**
     * Built once in the constructor and returned by the getters; each one is constructed with this
     * session as its owner.
     */
    private final FavoritesDao favoritesDao;
    private final GenreSongsDao genreSongsDao;
    private final MostListenedDao mostListenedDao;
    private final MusicPlayerDao musicPlayerDao;
    private final PlaylistDao playlistDao;
    private final RecentlyListenedDao recentlyListenedDao;
    private final SearchHistoryDao searchHistoryDao;
    private final SongBitratesDao songBitratesDao;
    private final SongQueueDao songQueueDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, and clone then throws a
        // NullPointerException. The clone keeps this session's identity scope apart from every
        // other session built from the same map.
        favoritesDaoConfig = daoConfigMap.get(FavoritesDao.class).clone();
        favoritesDaoConfig.initIdentityScope(type);

        genreSongsDaoConfig = daoConfigMap.get(GenreSongsDao.class).clone();
        genreSongsDaoConfig.initIdentityScope(type);

        mostListenedDaoConfig = daoConfigMap.get(MostListenedDao.class).clone();
        mostListenedDaoConfig.initIdentityScope(type);

        musicPlayerDaoConfig = daoConfigMap.get(MusicPlayerDao.class).clone();
        musicPlayerDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        recentlyListenedDaoConfig = daoConfigMap.get(RecentlyListenedDao.class).clone();
        recentlyListenedDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        songBitratesDaoConfig = daoConfigMap.get(SongBitratesDao.class).clone();
        songBitratesDaoConfig.initIdentityScope(type);

        songQueueDaoConfig = daoConfigMap.get(SongQueueDao.class).clone();
        songQueueDaoConfig.initIdentityScope(type);

        // The configs must already be cloned and scoped before this point, because each DAO is
        // handed its finished config here.
        favoritesDao = new FavoritesDao(favoritesDaoConfig, this);
        genreSongsDao = new GenreSongsDao(genreSongsDaoConfig, this);
        mostListenedDao = new MostListenedDao(mostListenedDaoConfig, this);
        musicPlayerDao = new MusicPlayerDao(musicPlayerDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        recentlyListenedDao = new RecentlyListenedDao(recentlyListenedDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        songBitratesDao = new SongBitratesDao(songBitratesDaoConfig, this);
        songQueueDao = new SongQueueDao(songQueueDaoConfig, this);

        // Keys are entity classes, so an insert or load made through the session with a SongEntry,
        // HistoryRecord, FavoriteRecord or SettingRecord goes to the DAO paired with that class on
        // these lines.
        registerDao(Favorites.class, favoritesDao);
        registerDao(GenreSongs.class, genreSongsDao);
        registerDao(MostListened.class, mostListenedDao);
        registerDao(MusicPlayer.class, musicPlayerDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(SongEntry.class, recentlyListenedDao);
        registerDao(HistoryRecord.class, searchHistoryDao);
        registerDao(FavoriteRecord.class, songBitratesDao);
        registerDao(SettingRecord.class, songQueueDao);
    }
    
    public FavoritesDao getFavoritesDao() {
        return favoritesDao;
    }

    public GenreSongsDao getGenreSongsDao() {
        return genreSongsDao;
    }

    public MostListenedDao getMostListenedDao() {
        return mostListenedDao;
    }

    public MusicPlayerDao getMusicPlayerDao() {
        return musicPlayerDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public RecentlyListenedDao getRecentlyListenedDao() {
        return recentlyListenedDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SongQueueDao getSongQueueDao() {
        return songQueueDao;
    }

}
