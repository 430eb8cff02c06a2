/*
 * Shows a channel home screen with a horizontal channel row and live search, a recent row with a
 * hero banner, and optional announcement and ticker banners styled from session settings.
 * syncContent first fills the rows from database results loaded on the IO dispatcher, then swaps
 * in a network playlist whose favourite flags are copied from the cached rows, and passes that
 * merged list to a task on the IO dispatcher. fullPlaylist is the shared source for search
 * filtering, lock lookups and the playback index. On a fresh fragment's first load one channel is
 * started automatically, and a locked channel goes through a numeric PIN dialog before
 * PlaybackActivity is launched.
 */
package com.draradex.bbox

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.draradex.bbox.databinding.FragmentMobileMainBinding
import com.draradex.bbox.databinding.ItemChannelMobileBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MobileMainFragment : Fragment() {
    /**
     * Set in onViewCreated from the application context; it is public and lateinit, so reading it
     * before the view has been created throws.
     */
    lateinit var database: AppDatabase
    /**
     * Non-null only between onCreateView and onDestroyView; binding's !! throws outside that
     * window, which is why refreshBranding checks _binding first.
     */
    private var _binding: FragmentMobileMainBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: ChannelAdapter
    private lateinit var recentAdapter: ChannelAdapter
    /**
     * Reassigned, never mutated: first to the cached rows, then to the merged network list, and
     * each reader uses whichever list is current.
     */
    private var fullPlaylist = ArrayList<M3uItem>()
    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance, for example after rotation, never auto-plays, so recreating the
        // fragment does not start playback again.
        if (savedInstanceState != null) {
            isFirstLoad = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMobileMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        database = AppDatabase.getDatabase(requireContext().applicationContext)

        // setupRecyclerView must run before syncContent, because syncContent submits to both
        // lateinit adapters.
        applyBranding()
        setupAnnouncement()
        setupTicker()
        setupRecyclerView()
        setupSearch()
        syncContent()
    }

    /**
     * Re-reads colours, announcement and ticker from the session; does nothing while no view
     * exists. Cards already on screen take a new background colour only when they are rebound.
     */
    fun refreshBranding() {
        if (_binding != null) {
            applyBranding()
            setupAnnouncement()
            setupTicker()
        }
    }

    private fun applyBranding() {
        val app = requireActivity().application as BBoxApp
        val sessionManager = app.sessionManager
        try {
            // parseColor throws on a malformed string, and the primary colour is parsed before any
            // view is touched, so if either value is invalid the catch skips all styling below.
            val bgColor = Color.parseColor(sessionManager.getBgColor())
            Color.parseColor(sessionManager.getPrimaryColor())
            
            binding.root.setBackgroundColor(bgColor)
            binding.etSearch.setTextColor(Color.WHITE)
            binding.etSearch.setHintTextColor(Color.GRAY)
        } catch (_: Exception) {}
    }

    private fun setupTicker() {
        val app = requireActivity().application as BBoxApp
        val sessionManager = app.sessionManager
        val tickerText = sessionManager.getTickerText()
        val isTickerEnabled = sessionManager.isTickerEnabled()
        
        // Shown only when enabled and the text is non-null and non-empty; otherwise GONE, so it
        // takes no space.
        if (isTickerEnabled && !tickerText.isNullOrEmpty()) {
            binding.tvTicker.visibility = View.VISIBLE
            binding.tvTicker.text = tickerText
            // Selection is what lets a marquee-ellipsized TextView scroll.
            binding.tvTicker.isSelected = true
        } else {
            binding.tvTicker.visibility = View.GONE
        }
    }

    private fun setupAnnouncement() {
        val app = requireActivity().application as BBoxApp
        val sessionManager = app.sessionManager
        val announcement = sessionManager.getAnnouncement()
        
        if (sessionManager.isAnnouncementEnabled() && !announcement.isNullOrEmpty()) {
            binding.tvAnnouncement.visibility = View.VISIBLE
            binding.tvAnnouncement.text = announcement
            binding.tvAnnouncement.isSelected = true
        } else {
            binding.tvAnnouncement.visibility = View.GONE
        }
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Filters on every keystroke against the whole current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterChannels(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Case-insensitive substring match on title or group; a null group matches on title only.
     * Example: query "new" keeps a channel titled "CNN News" and any channel in group "News". An
     * empty query restores the whole playlist.
     */
    private fun filterChannels(query: String) {
        if (query.isEmpty()) {
            adapter.submitList(fullPlaylist)
        } else {
            val filtered = fullPlaylist.filter {
                it.title.contains(query, ignoreCase = true) || (it.group?.contains(query, ignoreCase = true) == true)
            }
            adapter.submitList(filtered)
        }
    }

    private fun setupRecyclerView() {
        // isAdded is checked so a click arriving after detach does not reach requireContext;
        // locked items go through the PIN dialog first.
        adapter = ChannelAdapter { item ->
            if (!isAdded) return@ChannelAdapter
            if (item.isLocked) {
                showPinPrompt { startPlayback(item) }
            } else {
                startPlayback(item)
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter

        recentAdapter = ChannelAdapter { item ->
            if (isLocked(item)) showPinPrompt { startPlayback(item) } else startPlayback(item)
        }
        binding.rvRecent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRecent.adapter = recentAdapter
    }

    // The recent list and the hero come from the database, which keeps no lock: the panel's playlist has it
    private fun isLocked(item: M3uItem) = item.isLocked || fullPlaylist.any { it.url == item.url && it.isLocked }

    private fun startPlayback(item: M3uItem) {
        // Looks the item up in fullPlaylist by URL; coerceAtLeast turns the -1 of a missing URL
        // into 0, so a recent item absent from the playlist opens with index 0. The playlist is
        // stored in PlaylistRepository before the activity starts, alongside the index extra.
        val index = fullPlaylist.indexOfFirst { it.url == item.url }.coerceAtLeast(0)
        PlaylistRepository.setPlaylist(fullPlaylist)
        val intent = Intent(requireContext(), PlaybackActivity::class.java).apply {
            // putExtra with an M3uItem needs M3uItem to be Parcelable or Serializable.
            putExtra("item", item)
            putExtra("index", index)
        }
        startActivity(intent)
    }

    /**
     * onSuccess runs only when the typed text equals the stored PIN exactly; if getParentalPin
     * returns null, no input can match. A wrong PIN shows a toast and the dialog closes with no
     * retry. Input is masked, numeric and capped at four characters.
     */
    private fun showPinPrompt(onSuccess: () -> Unit) {
        val app = requireActivity().application as BBoxApp
        val sessionManager = app.sessionManager
        val correctPin = sessionManager.getParentalPin()
        
        val input = EditText(requireContext())
        input.inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.gravity = Gravity.CENTER
        input.filters = arrayOf(android.text.InputFilter.LengthFilter(4))
        
        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle("Parental Control")
            .setMessage("Please enter your 4-digit PIN")
            .setView(input)
            .setPositiveButton("Unlock") { _, _ ->
                val enteredPin = input.text.toString()
                if (enteredPin == correctPin) {
                    onSuccess()
                } else {
                    Toast.makeText(requireContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private suspend fun fetchPlaylist(): List<M3uItem> {
        val app = requireActivity().application as BBoxApp
        val sessionManager = app.sessionManager
        // Missing username or password returns an empty list without running the fetch task, which
        // syncContent treats as nothing to update.
        val username = sessionManager.getUsername() ?: return emptyList()
        val password = sessionManager.getPassword() ?: return emptyList()
        return withContext(Dispatchers.IO, MobileMainFragmentFetchPlaylistTask(username, password))
    }

    private fun syncContent() {
        // Launched in the view lifecycle scope, so the coroutine ends with the view. Any
        // exception, including a failed fetch, is printed and stops the sync, leaving whatever was
        // already shown.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // 1. Immediately load from database for instant UI
                val cachedChannels = withContext(Dispatchers.IO, MobileMainFragmentLoadCachedChannelsTask(this@MobileMainFragment))
                val recentEntities = withContext(Dispatchers.IO, MobileMainFragmentLoadRecentChannelsTask(this@MobileMainFragment))

                // Label and row are shown together only when there are recent rows, and the first
                // one feeds the hero banner; when there are none the hero container is left as it
                // is.
                if (recentEntities.isNotEmpty()) {
                    binding.tvRecentLabel.visibility = View.VISIBLE
                    binding.rvRecent.visibility = View.VISIBLE
                    val recentMapped = recentEntities.map { entity ->
                        M3uItem(entity.title, entity.url, entity.logo, entity.group, entity.isFavorite, entity.channelNumber, entity.tvgId)
                    }
                    recentAdapter.submitList(recentMapped)
                    setupHeroSection(recentMapped.first())
                } else {
                    binding.tvRecentLabel.visibility = View.GONE
                    binding.rvRecent.visibility = View.GONE
                }
                
                if (cachedChannels.isNotEmpty()) {
                    val mappedCached = cachedChannels.map { entity ->
                        M3uItem(entity.title, entity.url, entity.logo, entity.group, entity.isFavorite, entity.channelNumber, entity.tvgId)
                    }
                    // A new ArrayList is assigned rather than refilling the old one: the adapter
                    // keeps a reference to the list it was given, so mutating that list would
                    // leave its diff baseline already equal to the new data.
                    fullPlaylist = ArrayList(mappedCached)
                    adapter.submitList(fullPlaylist)

                    // Plays the last watched channel if there is one, else a random cached
                    // channel. The flag is cleared first, so the network step below does not
                    // auto-play a second time.
                    if (isFirstLoad) {
                        isFirstLoad = false
                        val lastWatched = withContext(Dispatchers.IO, MobileMainFragmentLoadLastWatchedTask(this@MobileMainFragment))
                        if (lastWatched != null) {
                            autoPlayFirstChannel(M3uItem(lastWatched.title, lastWatched.url, lastWatched.logo, lastWatched.group, lastWatched.isFavorite, lastWatched.channelNumber, lastWatched.tvgId))
                        } else {
                            autoPlayFirstChannel(mappedCached.random())
                        }
                    }
                }

                // 2. Fetch network update
                val networkItems = fetchPlaylist()
                // An empty network result stops here, keeping the cached list on screen and
                // skipping the replace task.
                if (networkItems.isEmpty()) return@launch

                // Merge favorite states
                val merged = networkItems.map { item ->
                    val cached = cachedChannels.find { it.url == item.url }
                    // Favourites come only from the cache, matched by URL. Example: cached A
                    // marked favourite and network items A and B give A true and B false. The
                    // network items are modified in place.
                    item.isFavorite = cached?.isFavorite ?: false
                    item
                }

                fullPlaylist = ArrayList(merged)
                // The adapter diffs by URL, so rows already shown from the cache keep their
                // positions and only changed content is rebound.
                adapter.submitList(fullPlaylist)

                // Still first load when there were no cached channels to auto-play
                if (isFirstLoad) {
                    isFirstLoad = false
                    // Runs on Dispatchers.Main, the same thread as the surrounding code, so it can
                    // show the PIN dialog or start the activity.
                    withContext(Dispatchers.Main, MobileMainFragmentAutoPlayTask(this@MobileMainFragment, merged))
                }

                // Runs after the UI update, so the screen does not wait for it.
                withContext(Dispatchers.IO, MobileMainFragmentReplaceChannelsTask(this@MobileMainFragment, merged))

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The title is shown upper-cased and the poster falls back to the bundled logo while loading
     * and on error. Play uses isLocked() and the same PIN path as the rows; the info button only
     * shows a toast.
     */
    private fun setupHeroSection(item: M3uItem) {
        binding.heroContainer.visibility = View.VISIBLE
        binding.tvHeroTitle.text = item.title.uppercase()
        binding.tvHeroMeta.text = "${item.group} • HD Stream"
        binding.ivHeroPoster.load(item.logo) {
            crossfade(true)
            placeholder(R.drawable.bbox_logo)
            error(R.drawable.bbox_logo)
        }
        binding.btnHeroPlay.setOnClickListener { if (isLocked(item)) showPinPrompt { startPlayback(item) } else startPlayback(item) }
        binding.btnHeroInfo.setOnClickListener { Toast.makeText(context, "Added to My List", Toast.LENGTH_SHORT).show() }
    }

    fun autoPlayFirstChannel(item: M3uItem) {
        // The playlist is stored in PlaylistRepository before the isAdded check, so it is updated
        // even when nothing is launched. Otherwise this matches startPlayback, except that locks
        // are checked with isLocked().
        val index = fullPlaylist.indexOfFirst { it.url == item.url }.coerceAtLeast(0)
        PlaylistRepository.setPlaylist(fullPlaylist)
        if (!isAdded) return
        if (isLocked(item)) {
            showPinPrompt { startPlayback(item) }
            return
        }
        val intent = Intent(requireContext(), PlaybackActivity::class.java).apply {
            putExtra("item", item)
            putExtra("index", index)
        }
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view is released; the fragment, with fullPlaylist, can outlive it, and a new
        // view gets fresh adapters from setupRecyclerView.
        _binding = null
    }

    /**
     * Holds the last submitted list by reference and diffs each new one against it, with URL as
     * row identity and M3uItem equality as content.
     */
    private class ChannelAdapter(private val onClick: (M3uItem) -> Unit) :
        RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {
        private var items = listOf<M3uItem>()
        fun submitList(newItems: List<M3uItem>) {
            val diffCallback = object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = items.size
                override fun getNewListSize(): Int = newItems.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = items[oldItemPosition].url == newItems[newItemPosition].url
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = items[oldItemPosition] == newItems[newItemPosition]
            }
            // Runs synchronously on the calling thread, here the main thread, on every submit
            // including each search keystroke.
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // The swap must come after the diff and before dispatch: the callback reads the old
            // list, while the binds triggered by dispatch must see the new one.
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ItemChannelMobileBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // Settings are read on every bind, so colour or default-logo changes appear as rows
            // are rebound.
            val sessionManager = (holder.itemView.context.applicationContext as BBoxApp).sessionManager
            val defaultLogo = sessionManager.getDefaultChannelLogo()
            try {
                val bgColor = Color.parseColor(sessionManager.getBgColor())
                holder.binding.root.setCardBackgroundColor(bgColor)
            } catch (_: Exception) {}
            // Numbers above zero get at least two digits: 7 gives "07. ", 123 gives "123. "; zero
            // or below shows no prefix.
            val numStr = if (item.channelNumber > 0) String.format("%02d. ", item.channelNumber) else ""
            holder.binding.textViewTitle.text = numStr + item.title
            holder.binding.textViewCategory.text = if (item.isFavorite) "⭐ ${item.group}" else item.group
            // Uses the item's logo if non-empty, else the session's default logo if non-empty,
            // else sets the bundled logo directly.
            if (!item.logo.isNullOrEmpty()) holder.binding.imageViewLogo.load(item.logo) {
                crossfade(true)
                placeholder(R.drawable.bbox_logo)
                error(R.drawable.bbox_logo)
            } else if (defaultLogo.isNotEmpty()) holder.binding.imageViewLogo.load(defaultLogo) {
                crossfade(true)
                placeholder(R.drawable.bbox_logo)
                error(R.drawable.bbox_logo)
            } else holder.binding.imageViewLogo.setImageResource(R.drawable.bbox_logo)
            // The listener captures this bind's item, so a recycled view always reports the item
            // it currently shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }
        override fun getItemCount(): Int = items.size
        class ViewHolder(val binding: ItemChannelMobileBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
