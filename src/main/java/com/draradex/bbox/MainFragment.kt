/*
 * Builds a Leanback browse home screen from a channel list. It first shows channels cached in the
 * local database, then fetches a remote playlist with the stored credentials, carries favorite
 * flags over by URL, saves the merged list and rebuilds the rows. fullPlaylist is the shared
 * in-memory list: row building reads it, and both playback paths hand it to PlaylistRepository
 * before starting PlaybackActivity with the item and its index. Cards are styled from the
 * session's branding colors, and locked channels must pass the parental PIN dialog before they
 * play. Selecting a card schedules a delayed background change.
 */
package com.draradex.bbox

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.load
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home screen: channel rows grouped by category, plus recently watched and favorites rows.
 */
class MainFragment : BrowseSupportFragment() {

    /**
     * Root adapter of the browse screen, holding one ListRow per row; refreshRows clears and
     * refills it on every rebuild.
     */
    private val mRowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter(ListRowPresenter())
    private lateinit var mBackgroundManager: BackgroundManager
    private var mDefaultBackground: Drawable? = null
    /**
     * Logo URI of the most recently selected card; the delayed background update reads it when it
     * fires, so only the latest selection counts.
     */
    private var mBackgroundUri: String? = null
    /**
     * Main-thread handler used only to delay and cancel background updates.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    
    /**
     * Channel list shared by row building and playback; it is replaced whole with a new ArrayList,
     * first from the cache and then from the remote fetch, never edited in place.
     */
    private var fullPlaylist: ArrayList<M3uItem> = ArrayList()
    /**
     * Cleared after the first autoplay, or on any restored state, so autoplay happens at most once
     * per fresh fragment.
     */
    private var isFirstLoad = true // Auto-play on first load
    
    // Database instance
    lateinit var database: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A non-null bundle means the fragment is being recreated, so autoplay is turned off
        // before syncContent runs.
        if (savedInstanceState != null) {
            isFirstLoad = false
        }
        
        // Initialize database
        database = AppDatabase.getDatabase(requireContext().applicationContext)

        // Must run before any selection can trigger updateBackground, which uses the lateinit
        // background manager.
        prepareBackgroundManager()
        updateBranding()

        adapter = mRowsAdapter

        // Locked items open the PIN dialog, and playback starts only from its success callback.
        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, _ ->
            if (item is M3uItem) {
                if (item.isLocked) {
                    showPinPrompt { startPlayback(item) }
                } else {
                    startPlayback(item)
                }
            }
        }

        // Each channel selection stores its logo and restarts the delay timer, so scrolling
        // quickly does not load every logo.
        onItemViewSelectedListener = OnItemViewSelectedListener { _, item, _, _ ->
            if (item is M3uItem) {
                mBackgroundUri = item.logo
                startBackgroundTimer()
            }
        }

        // Initial load
        syncContent()
    }

    private fun startPlayback(item: M3uItem) {
        // indexOf relies on M3uItem equality and gives -1 when the item is not in fullPlaylist;
        // that value is passed on unchanged here.
        val index = fullPlaylist.indexOf(item)
        // The repository gets the same list the index refers to, so PlaybackActivity can locate
        // neighboring channels.
        PlaylistRepository.setPlaylist(fullPlaylist)
        val intent = Intent(requireContext(), PlaybackActivity::class.java).apply {
            putExtra("item", item)
            putExtra("index", index)
        }
        startActivity(intent)
    }

    private fun prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(activity)
        mBackgroundManager.attach(requireActivity().window)
        // Fallback drawable for items whose logo is null or empty.
        mDefaultBackground = ResourcesCompat.getDrawable(resources, R.drawable.ic_launcher_background, null)
    }

    private fun updateBackground(uri: String?) {
        if (uri.isNullOrEmpty()) {
            mBackgroundManager.setDrawable(mDefaultBackground)
            return
        }

        // Load background using Coil
        val request = ImageRequest.Builder(requireContext())
            .data(uri)
            .target(object : coil.target.Target {
                override fun onStart(placeholder: Drawable?) {}
                override fun onError(error: Drawable?) {}
                // Only a successful load changes the background; on error the previous background
                // stays in place.
                override fun onSuccess(result: Drawable) {
                    mBackgroundManager.drawable = result
                }
            })
            .build()
            
        ImageLoader(requireContext()).enqueue(request)
    }

    private fun startBackgroundTimer() {
        // Removing all pending callbacks first debounces selection, e.g. selecting A at 0 ms and B
        // at 100 ms loads only B's logo, at 400 ms.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({ updateBackground(mBackgroundUri) }, 300)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds rows on return so favorite and history changes made elsewhere show up; skipped
        // until a list exists, because syncContent refreshes rows itself.
        if (fullPlaylist.isNotEmpty()) {
            refreshRows()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Tablet/Mobile touch support for side menu
        view.setOnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN && event.x < 300) {
                // A touch-down within the leftmost 300 pixels reselects the current row and opens
                // the headers panel; returning true consumes the event.
                setSelectedPosition(selectedPosition, true)
                startHeadersTransition(true)
                true
            } else {
                false
            }
        }
    }

    fun updateBranding() {
        // Returns when the fragment is not attached, since requireActivity and requireContext
        // would throw.
        if (!isAdded) return
        val sessionManager = (requireActivity().application as BBoxApp).sessionManager
        
        // 1. Load Logo as Badge (Header)
        val logoUrl = sessionManager.getLogoUrl()
        // The remote logo becomes the badge only after a successful load; an empty URL uses the
        // bundled logo immediately.
        if (logoUrl.isNotEmpty()) {
            val request = ImageRequest.Builder(requireContext())
                .data(logoUrl)
                .target(object : coil.target.Target {
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onError(error: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        badgeDrawable = result
                    }
                })
                .build()
            ImageLoader(requireContext()).enqueue(request)
        } else {
            badgeDrawable = ResourcesCompat.getDrawable(resources, R.drawable.bbox_logo, null)
        }

        // 2. Set Site Name as Title
        title = sessionManager.getSiteName()

        headersState = HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        
        // 3. Apply Branding Colors
        try {
            // Both colors are parsed before any is assigned, so an invalid string for either
            // leaves all branding colors unchanged.
            val primary = Color.parseColor(sessionManager.getPrimaryColor())
            val bg = Color.parseColor(sessionManager.getBgColor())
            
            brandColor = bg
            searchAffordanceColor = primary
            
            // view is null when this runs from onCreate, before the view exists, so only the brand
            // and search colors apply in that case.
            view?.setBackgroundColor(bg)
        } catch (e: Exception) {
            Log.e("MainFragment", "Error parsing branding colors", e)
        }

        // 4. Setup Search Click Listener
        setOnSearchClickedListener {
            val intent = Intent(requireContext(), SearchActivity::class.java)
            startActivity(intent)
        }
    }

    private suspend fun fetchPlaylist(): List<M3uItem> {
        val sessionManager = (requireActivity().application as BBoxApp).sessionManager
        // A missing username or password yields an empty list, which syncContent treats as no
        // remote data, keeping the cached rows.
        val username = sessionManager.getUsername() ?: return emptyList()
        val password = sessionManager.getPassword() ?: return emptyList()
        
        // The network work runs on the IO dispatcher through a task object passed as the coroutine
        // block.
        return withContext(Dispatchers.IO, MainFragmentFetchPlaylistTask(username, password))
    }

    private fun syncContent() {
        lifecycleScope.launch {
            try {
                // 1. Load Local Cache FIRST
                val localItems = withContext(Dispatchers.IO, MainFragmentLoadCachedChannelsTask(this@MainFragment))
                
                // Cached rows are shown before the network call, so the screen fills even when the
                // fetch fails or is slow.
                if (localItems.isNotEmpty()) {
                    val cached = localItems.map { 
                        M3uItem(it.title, it.url, it.logo, it.group, it.isFavorite, it.channelNumber, it.tvgId) 
                    }
                    fullPlaylist = ArrayList(cached)
                    refreshRows()
                    
                    // First Play Logic
                    if (isFirstLoad) {
                        isFirstLoad = false
                        // A random cached channel autoplays, and isFirstLoad is cleared first so
                        // the remote pass below does not autoplay a second time.
                        autoPlayFirstChannel(cached.random())
                        UpdateManager.checkForUpdates(requireContext())
                    }
                }

                // 2. Fetch Remote Playlist
                val remoteItems = fetchPlaylist()
                // An empty remote result ends the sync here, leaving the cached rows and the
                // database untouched.
                if (remoteItems.isEmpty()) return@launch
                
                // 3. Merge, keeping favorites
                val newPlaylist = remoteItems.map { remote ->
                    val local = localItems.find { it.url == remote.url }
                    // Favorites carry over by URL: a remote item takes the flag of the first
                    // cached entity with the same URL, otherwise false. The remote item is changed
                    // in place.
                    remote.isFavorite = local?.isFavorite ?: false
                    remote
                }

                // Update memory state immediately
                fullPlaylist = ArrayList(newPlaylist)

                // 4. Save to Database
                withContext(Dispatchers.IO, MainFragmentReplaceChannelsTask(this@MainFragment, newPlaylist))
                
                // Rows are rebuilt after the database write, so the recently watched read inside
                // refreshRows follows the save.
                refreshRows()
                
                // If this was first load, check for updates, then play now that we have the full list
                if (isFirstLoad) {
                    // Reached only when the cache was empty on a first load, because a non-empty
                    // cache already cleared the flag above.
                    isFirstLoad = false
                    UpdateManager.checkForUpdates(requireContext())

                    if (newPlaylist.isNotEmpty()) {
                        val randomItem = newPlaylist.random()
                        Log.d("MainFragment", "Auto-playing random channel: ${randomItem.title}")
                        autoPlayFirstChannel(randomItem)
                    }
                } else if (fullPlaylist.isEmpty() && newPlaylist.isNotEmpty()) {
                    val randomItem = newPlaylist.random()
                    Log.d("MainFragment", "Auto-playing random channel (after fetch): ${randomItem.title}")
                    autoPlayFirstChannel(randomItem)
                }
            } catch (e: Exception) {
                // Any failure in the cache read, fetch or save is only logged; rows already shown
                // stay.
                Log.e("MainFragment", "Sync Error", e)
            }
        }
    }

    private fun autoPlayFirstChannel(item: M3uItem) {
        // Guards against the coroutine resuming after the fragment has left its activity.
        if (activity == null || isDetached) return
        if (item.isLocked) {
            showPinPrompt { startPlayback(item) }
            return
        }
        
        // Send the full playlist to the repository so the activity can access it
        PlaylistRepository.setPlaylist(fullPlaylist)
        
        // A missing item gives -1, which is clamped to 0 so the activity always receives a usable
        // index.
        val index = fullPlaylist.indexOf(item).coerceAtLeast(0)
        
        Log.d("MainFragment", "Directly triggering PlaybackActivity for: ${item.title}")
        try {
            val intent = Intent(requireContext(), PlaybackActivity::class.java).apply {
                putExtra("item", item)
                putExtra("index", index)
                // NEW_TASK with CLEAR_TOP lets the launch proceed from this asynchronous path and
                // removes activities above an existing PlaybackActivity.
                addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            startActivity(intent)
            Log.d("MainFragment", "Auto-play Intent sent successfully")
        } catch (e: Exception) {
            Log.e("MainFragment", "Failed to auto-play", e)
        }
    }

    /**
     * Matches substrings case-insensitively in the listed order, and the first match wins, e.g.
     * "Sports News" gets the sport icon because sport is checked before news.
     */
    private fun getCategoryIcon(name: String): String {
        val lower = name.lowercase()
        return when {
            lower.contains("sport") -> "⚽ "
            lower.contains("movie") || lower.contains("cinema") -> "🎬 "
            lower.contains("news") -> "📰 "
            lower.contains("music") -> "🎵 "
            lower.contains("kid") || lower.contains("cartoon") -> "👶 "
            lower.contains("documentary") -> "🔬 "
            lower.contains("religious") || lower.contains("islam") -> "🕋 "
            lower.contains("bangla") -> "🇧🇩 "
            lower.contains("entertainment") -> "🎭 "
            lower.contains("favorite") -> "⭐ "
            lower.contains("history") || lower.contains("recent") -> "🕒 "
            else -> "📺 "
        }
    }

    private fun refreshRows() {
        lifecycleScope.launch {
            // Load recently watched from DB
            val recentlyWatchedEntities = withContext(Dispatchers.IO, MainFragmentLoadRecentlyWatchedTask(this@MainFragment))
            val recentlyWatched = recentlyWatchedEntities.map { 
                // History entities carry no lock state, so an entry counts as locked when any
                // playlist item with the same URL is locked.
                M3uItem(it.title, it.url, it.logo, it.group, it.isFavorite, it.channelNumber, it.tvgId, fullPlaylist.any { p -> p.url == it.url && p.isLocked }) 
            }

            // The adapter is cleared only after the database read returns, so the old rows stay
            // visible while it waits.
            mRowsAdapter.clear()
            val cardPresenter = CardPresenter()

            // 1. Recently Watched Row
            if (recentlyWatched.isNotEmpty()) {
                val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                recentlyWatched.forEach { listRowAdapter.add(it) }
                // The recent and favorites rows use fixed header ids 0 and 1; category headers use
                // the constructor without an id.
                val header = HeaderItem(0, getCategoryIcon("recent") + "Recently Watched")
                mRowsAdapter.add(ListRow(header, listRowAdapter))
            }

            // 2. Favorites Row
            val favorites = fullPlaylist.filter { it.isFavorite }
            if (favorites.isNotEmpty()) {
                val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                favorites.forEach { listRowAdapter.add(it) }
                val header = HeaderItem(1, getCategoryIcon("favorite") + "Favorites")
                mRowsAdapter.add(ListRow(header, listRowAdapter))
            }

            // 3. Group by Categories
            val grouped = fullPlaylist.groupBy { it.group ?: "Other" }
            grouped.forEach { (groupName, items) ->
                val listRowAdapter = ArrayObjectAdapter(cardPresenter)
                items.forEach { listRowAdapter.add(it) }
                val header = HeaderItem(getCategoryIcon(groupName) + groupName)
                mRowsAdapter.add(ListRow(header, listRowAdapter))
            }
        }
    }

    /**
     * Creates and binds channel cards; colors and the default logo are read from the session on
     * every view creation and bind.
     */
    class CardPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val sessionManager = (parent.context.applicationContext as BBoxApp).sessionManager
            val cardView = ImageCardView(parent.context)
            cardView.isFocusable = true
            cardView.isFocusableInTouchMode = true
            
            val shape = GradientDrawable()
            // An invalid branding background color falls back to the bundled card color resource.
            val bgColor = try {
                Color.parseColor(sessionManager.getBgColor())
            } catch (e: Exception) {
                ResourcesCompat.getColor(cardView.resources, R.color.bg_card, null)
            }
            shape.setColor(bgColor)
            shape.cornerRadius = 12f
            // Draws a one-pixel translucent white border around the rounded card.
            shape.setStroke(1, Color.parseColor("#1AFFFFFF"))
            cardView.background = shape
            
            cardView.setMainImageDimensions(260, 380)
            cardView.setCardType(BaseCardView.CARD_TYPE_INFO_UNDER_WITH_EXTRA)
            cardView.setInfoVisibility(3)

            // Hovering with a pointer moves focus to the card so it highlights as with D-pad
            // navigation; returning false lets other hover handling continue.
            cardView.setOnHoverListener { v, event ->
                if (event.action == android.view.MotionEvent.ACTION_HOVER_ENTER) {
                    v.requestFocus()
                }
                false
            }

            return ViewHolder(cardView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val m3uItem = item as M3uItem
            val cardView = viewHolder.view as ImageCardView
            
            val sessionManager = (cardView.context.applicationContext as BBoxApp).sessionManager
            val defaultLogoUrl = sessionManager.getDefaultChannelLogo()

            // Numbers above zero get a zero-padded prefix, e.g. 7 gives "07. " and 123 gives "123.
            // "; zero or less gives no prefix.
            val num = if (m3uItem.channelNumber > 0) String.format("%02d. ", m3uItem.channelNumber) else ""
            cardView.titleText = num + m3uItem.title
            cardView.contentText = m3uItem.group
            
            // Show Star if favorite
            if (m3uItem.isFavorite) {
                cardView.setBadgeImage(ResourcesCompat.getDrawable(cardView.resources, android.R.drawable.btn_star_big_on, null))
            } else {
                cardView.setBadgeImage(null)
            }
            
            // Load Logo
            val logoUrl = m3uItem.logo
            // Logo choice falls back in order: the item's own logo, then the session's default
            // logo URL, then the bundled drawable.
            if (!logoUrl.isNullOrEmpty()) {
                cardView.mainImageView?.let { 
                    it.load(m3uItem.logo) {
                        crossfade(true)
                        placeholder(R.drawable.bbox_logo)
                        error(R.drawable.bbox_logo)
                    }
                }
            } else if (defaultLogoUrl.isNotEmpty()) {
                cardView.mainImageView?.let {
                    it.load(defaultLogoUrl) {
                        crossfade(true)
                        placeholder(R.drawable.bbox_logo)
                        error(R.drawable.bbox_logo)
                    }
                }
            } else {
                cardView.setMainImage(ResourcesCompat.getDrawable(cardView.resources, R.drawable.bbox_logo, null))
            }
        }

        /**
         * Clearing the image on unbind keeps a recycled card from briefly showing the previous
         * channel's logo.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            (viewHolder.view as ImageCardView).setMainImage(null)
        }
    }
}

// Parental PIN prompt before a locked channel plays; search asks through it too
fun Fragment.showPinPrompt(onSuccess: () -> Unit) {
    // The stored PIN is read once when the dialog opens and compared as a plain string.
    val sessionManager = (requireActivity().application as BBoxApp).sessionManager
    val correctPin = sessionManager.getParentalPin()
    
    val editText = EditText(requireContext()).apply {
        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
        gravity = Gravity.CENTER
        // Limits input to four characters of numeric, masked text.
        filters = arrayOf(android.text.InputFilter.LengthFilter(4))
    }

    AlertDialog.Builder(requireContext())
        .setTitle("Parental Control")
        .setMessage("Please enter your 4-digit PIN")
        .setView(editText)
        .setPositiveButton("Unlock") { _, _ ->
            if (editText.text.toString() == correctPin) {
                // The callback runs only on an exact match; a wrong PIN shows a toast and the
                // dialog closes without running the action, and Cancel does nothing.
                onSuccess()
            } else {
                Toast.makeText(requireContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show()
            }
        }
        .setNegativeButton("Cancel", null)
        .show()
}
