/*
 * Leanback search screen. Every query change or submit rebuilds a single results row from
 * PlaylistRepository, matching title or group case-insensitively, and draws it with MainFragment's
 * card presenter. Clicking a card opens PlaybackActivity with the item and its playlist index,
 * after showPinPrompt when the item is locked. onCreate fetches the search fragment from the
 * layout by id and registers this activity as provider and click listener before any query
 * arrives.
 */
package com.draradex.bbox

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.OnItemViewClickedListener

/**
 * TV search: the playlist's channels whose title or group holds the query, as one row of cards.
 */
class SearchActivity : FragmentActivity(), SearchSupportFragment.SearchResultProvider {

    /**
     * Serves the fragment's results view through getResultsAdapter. loadResults clears it on every
     * call, so it never holds more than one row.
     */
    private val mRowsAdapter = ArrayObjectAdapter(ListRowPresenter())
    private lateinit var searchFragment: SearchSupportFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        searchFragment = supportFragmentManager.findFragmentById(R.id.search_fragment) as SearchSupportFragment
        searchFragment.setSearchResultProvider(this)
        searchFragment.setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, _ ->
            if (item is M3uItem) {
                if (item.isLocked) {
                    // Playback waits for showPinPrompt's callback instead of starting at once.
                    searchFragment.showPinPrompt { startPlayback(item) }
                } else {
                    startPlayback(item)
                }
            }
        })
    }

    override fun getResultsAdapter(): ObjectAdapter = mRowsAdapter

    override fun onQueryTextChange(newQuery: String): Boolean {
        loadResults(newQuery)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        loadResults(query)
        return true
    }

    private fun loadResults(query: String) {
        mRowsAdapter.clear()
        // An empty query leaves the adapter cleared with no row. A query that matches nothing
        // still adds a header row with no cards.
        if (query.isEmpty()) return
        val results = PlaylistRepository.getPlaylist().filter {
            it.title.contains(query, ignoreCase = true) || (it.group?.contains(query, ignoreCase = true) == true)
        }
        val listRowAdapter = ArrayObjectAdapter(MainFragment.CardPresenter())
        results.forEach { listRowAdapter.add(it) }
        mRowsAdapter.add(ListRow(HeaderItem("Results for \"$query\""), listRowAdapter))
    }

    private fun startPlayback(item: M3uItem) {
        val intent = Intent(this, PlaybackActivity::class.java).apply {
            putExtra("item", item)
            // indexOf gives -1 when the current playlist holds no equal item, for example after
            // setPlaylist has replaced it.
            putExtra("index", PlaylistRepository.getPlaylist().indexOf(item))
        }
        startActivity(intent)
    }
}
