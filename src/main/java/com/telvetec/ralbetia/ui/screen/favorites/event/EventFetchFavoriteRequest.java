package com.telvetec.ralbetia.ui.screen.favorites.event;

/**
 * <p>
 * A event to fetch Favorites
 * </p>
 */
public class EventFetchFavoriteRequest {
}
