/*
 * Drives a list for one case: a header row with registration, GOP, problem and technician, then
 * one row per menu entry, then one row per attachment image link, then a footer. With n links the
 * positions are 0 for the header, 1 to 4 for the menus, 5 to 4+n for the images and 5+n for the
 * footer. updateCase stores the case, titles and icons and asks CaseProvider for image links; when
 * they arrive the list is handed to AdapterItemCache together with the adapter and its recycler
 * view. Row and header clicks go to one ItemClickListener with the adapter position.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.utils.AdapterItemCache;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ListFilter;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The number of values, four, sets how many menu rows follow the header. Each menu row's item
     * view is tagged with its value in this order.
     */
    public enum MenuItems {
        VEHICLE, LOCATION, DOCUMENTS, CUSTOMERS
    }

    /**
     * Volatile so that a reference written by updateCase or its provider callback is seen by any
     * thread that later reads it during binding.
     */
    private volatile String[] titles;
    private volatile int[] icons;
    private ItemClickListener clickListener;
    private final LayoutInflater inflater;
    private volatile Case currentCase;
    private volatile List<String> imageUrls;
    private volatile RecyclerView recyclerView;

    /**
     * Unregisters the adapter from AdapterItemCache, the same cache that updateCase feeds image
     * links to.
     */
    void release() {
        AdapterItemCache.unregister(this);
    }

    /**
     * Rebinds only position 0, which getItemViewType always maps to the header.
     */
    void notifyHeaderChanged() {
        CrashlyticsLogger.logStackTrace();
        notifyItemChanged(0);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    /**
     * Synchronized so two overlapping updates cannot interleave their field writes. The adapter
     * keeps a new Case built from item rather than item itself. No notify call is made here
     * directly: the header and menus pick up the new values on their next bind.
     */
    public synchronized void updateCase(Case item, String[] titles, int[] icons) {

        this.currentCase = new Case(item);
        this.icons = icons;
        this.titles = titles;

        //get new urls for the item
        if (currentCase.getDocuments() != null) {
            // Only onCached updates the list. The pending, result and error callbacks leave
            // imageUrls and the rows as they are.
            CaseProvider.getInstance().getDownloadLinks(currentCase.getDocumentsOnlyImages(), new ProviderCallback() {

                @Override
                public void onPending(Object cachedResult) {
                }

                @Override
                public void onResult(Object result) {
                }

                @Override
                public void onCached(Object result) {

                    // imageUrls is replaced before the cache is told, so getItemCount and later
                    // binds already see the new size.
                    imageUrls = ListFilter.filterByType(result, String.class);

                    //images start right after the header and the menu items
                    AdapterItemCache.setItems(DetailsAdapter.this, recyclerView, MenuItems.values().length + 1, imageUrls);
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        CrashlyticsLogger.logStackTrace();
        super.onAttachedToRecyclerView(recyclerView);

        // Kept for updateCase, which passes it to AdapterItemCache. Before the adapter is
        // attached, that value is null.
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the list held by the adapter, which is null until the first cached link list
     * arrives.
     */
    List<String> getImageUrls() {
        return imageUrls;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.itemIcon)
        public ImageView itemIcon;

        @BindView(R.id.itemText)
        public TextView itemText;

        MenuViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onMenuClick(v, getAdapterPosition());
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.registrationField)
        TextView registrationField;

        @BindView(R.id.gopField)
        TextView gopField;

        @BindView(R.id.problemLayout)
        ConstraintLayout problemLayout;

        @BindView(R.id.problemField)
        TextView problemField;

        @BindView(R.id.assignedTechnicianContainer)
        ConstraintLayout container;

        @BindView(R.id.assignedTechnicianField)
        TextView assignedTechnicianField;

        @BindView(R.id.takeOverButton)
        ButtonWithLoading takeOverButton;

        @BindView(R.id.registrationTitle)
        TextView registrationTitle;

        @BindView(R.id.gopTitle)
        TextView gopTitle;

        @BindView(R.id.AssignedTechnicianTitle)
        TextView assignedTechnicianTitle;

        @BindView(R.id.problemTitle)
        TextView problemTitle;

        /**
         * The title texts are set once per holder, not on each bind, since they do not depend on
         * the case.
         */
        HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            registrationTitle.setText(ResourceUtils.getString(R.string.registration));
            gopTitle.setText(ResourceUtils.getString(R.string.gop));
            assignedTechnicianTitle.setText(ResourceUtils.getString(R.string.assigned_technician));
            problemTitle.setText(ResourceUtils.getString(R.string.problem));
            takeOverButton.setText(ResourceUtils.getString(R.string.take_over));
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.footerDetails)
        FrameLayout footerDetails;

        // The size from the footer layout, put back when the row shows again after being hidden.
        private final ViewGroup.LayoutParams layoutParams;

        FooterViewHolder(View view) {
            super(view);
            // Captured at creation, before any bind can swap in the zero-size params.
            layoutParams = view.getLayoutParams();
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Image row holder. The reported position is the adapter position, so the first image arrives
     * as 5, not 0.
     */
    public class ImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.attachmentImage)
        public ImageView attachmentImage;

        ImagesViewHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, view);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onImageClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Four menu rows, plus the header and the footer, plus one row per link. Three links give
        // 4 + 2 + 3 = 9 rows, and no list yet gives 6.
        return MenuItems.values().length + 2 + (imageUrls != null ? imageUrls.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Type codes are 2 for the header, 0 for a menu, 1 for an image and 3 for the footer, and
        // onCreateViewHolder and onBindViewHolder switch on the same numbers. With two links, 0
        // gives 2, 1 to 4 give 0, 5 and 6 give 1 since 6 <= 4 + 2, and 7 falls through to 3.
        if (position == 0) {
            return 2; //header
        } else if (position > 0 && position <= MenuItems.values().length) {
            return 0; //menu items
        } else if (position > MenuItems.values().length && position <= MenuItems.values().length + (imageUrls != null ? imageUrls.size() : 0)) {
            return 1; //images
        }

        return 3; //footer
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // Each row is inflated against its parent without attaching it, so the layout params from
        // the row layout apply.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_menu_case_information, parent, false);
                return new MenuViewHolder(view);
            case 1:
                view = inflater.inflate(R.layout.item_image_case_information, parent, false);
                return new DetailsAdapter.ImagesViewHolder(view);
            case 2:
                view = inflater.inflate(R.layout.header_details_info, parent, false);
                return new HeaderViewHolder(view);
            case 3:
                view = inflater.inflate(R.layout.footer_deails_view, parent, false);
                return new FooterViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                onBindMenuViewHolder((MenuViewHolder) holder, position);
                break;
            case 1:

                ((ImagesViewHolder) holder).attachmentImage.setClipToOutline(true);

                // The image index is the position minus 5, so position 6 reads imageUrls[1]. The
                // size check leaves imageUrl null if the list has shrunk below this row.
                String imageUrl = null;

                if (imageUrls != null) {
                    int firstImagePosition = MenuItems.values().length + 1; //header is always at index 0 and images are after menu items
                    int imageIndex = position - firstImagePosition;
                    if (imageUrls.size() > imageIndex)
                        imageUrl = imageUrls.get(imageIndex);
                }

                CrashlyticsLogger.logValue("imageUrl=" + imageUrl);

                if (imageUrl != null) {

                    // The application context ties the request to the app's lifetime rather than
                    // to a screen's.
                    Glide.with(App.getInstance().getApplicationContext())
                            .load(imageUrl)
                            .fitCenter()
                            .centerCrop()
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks only log and return false, so Glide still updates
                                // the target itself on failure and on success.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    CrashlyticsLogger.logValue(e != null ? e.getMessage() : null);

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    CrashlyticsLogger.logValue(dataSource + ", " + model);

                                    return false;
                                }
                            }).into(((DetailsAdapter.ImagesViewHolder) holder).attachmentImage);
                }
                break;
            case 2:
                onBindHeaderViewHolder((HeaderViewHolder) holder, position);
                break;
            case 3:
                onBindFooterHolder((FooterViewHolder) holder);
                break;
        }
    }

    private void onBindFooterHolder(FooterViewHolder viewHolder) {

        // The footer shows only for a pending case, and a null case hides it too. Zero-size params
        // are set as well, because a GONE row in a RecyclerView can still take up space.
        if (currentCase == null || currentCase.getCaseState() != Case.State.PENDING.getValue()) {
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        } else {
            viewHolder.itemView.setLayoutParams(viewHolder.layoutParams);
            viewHolder.footerDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A case in none of the three known states leaves the technician group and take-over button as
     * the recycled holder had them. The text fields below are refreshed on every bind that has a
     * case.
     */
    private void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int position) {

        if (currentCase != null) {
            // A pending case hides the technician group but leaves the take-over button untouched.
            if (currentCase.getCaseState() == Case.State.PENDING.getValue()) {
                viewHolder.container.setVisibility(View.GONE); //hide assigned technician
            } else if (currentCase.getCaseState() == Case.State.ONGOING.getValue()) {

                viewHolder.container.setVisibility(View.VISIBLE);
                if (currentCase.getActiveCaseUserFullname() != null) {
                    viewHolder.assignedTechnicianField.setText(currentCase.getActiveCaseUserFullname());
                }

                //take over is possible only for a case the current user does not own
                viewHolder.takeOverButton.hideLoading();
                viewHolder.takeOverButton.setEnabled(!currentCase.isCurrentUserIsOwner());
                viewHolder.takeOverButton.setVisibility(View.VISIBLE);
            } else if (currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                viewHolder.container.setVisibility(View.VISIBLE);
                if (currentCase.getActiveCaseUserFullname() != null) {
                    viewHolder.assignedTechnicianField.setText(currentCase.getActiveCaseUserFullname());
                }
                viewHolder.takeOverButton.hideLoading();
                viewHolder.takeOverButton.setEnabled(false);
                viewHolder.takeOverButton.setVisibility(View.GONE);
            }

            //set case info
            viewHolder.registrationField.setText(currentCase.getRegNo());

            //set GOP text
            String gopText = "";
            // Currency EUR with an empty amount gives EUR, a space and the empty_gop string. Both
            // missing gives empty_gop alone, and both present gives currency, space, amount.
            if ((currentCase.getGOPCurrency() != null && currentCase.getGOPCurrency().length() != 0) ||
                    (currentCase.getGOPAmount() != null && currentCase.getGOPAmount().length() != 0)) {
                gopText += ((currentCase.getGOPCurrency() != null) && currentCase.getGOPCurrency().length() > 0 ? currentCase.getGOPCurrency() : ResourceUtils.getString(R.string.empty_gop)) + " ";
                gopText += ((currentCase.getGOPAmount() != null) && currentCase.getGOPAmount().length() > 0 ? currentCase.getGOPAmount() : ResourceUtils.getString(R.string.empty_gop));
            } else {
                gopText += ResourceUtils.getString(R.string.empty_gop);
            }
            viewHolder.gopField.setText(gopText);

            viewHolder.problemField.setText(currentCase.getProblemDesc());

            // Listeners are set on every bind, so they capture this bind's position. The view
            // argument is unused, and the fixed header view is reported instead.
            viewHolder.problemLayout.setOnClickListener(view -> onProblemClick(viewHolder, position, view));
            viewHolder.takeOverButton.setOnClickListener(view -> onTakeOverClick(viewHolder, position, view));

        } else {
            // Without a case, loading stops and the button is disabled. The text fields keep
            // whatever they held.
            viewHolder.takeOverButton.hideLoading();
            viewHolder.takeOverButton.setEnabled(false);
        }
    }

    /**
     * Both header clicks share onHeaderClick with position 0. Only the passed view, the button or
     * the problem layout, differs between them.
     */
    private void onTakeOverClick(HeaderViewHolder viewHolder, int position, View view) {
        if (clickListener != null) {
            clickListener.onHeaderClick(viewHolder.takeOverButton, position);
        }
    }

    private void onProblemClick(HeaderViewHolder viewHolder, int position, View view) {
        if (clickListener != null) {
            clickListener.onHeaderClick(viewHolder.problemLayout, position);
        }
    }

    /**
     * Position p uses index p - 1 into the enum, titles and icons, so position 3 tags DOCUMENTS
     * and reads titles[2]. Each length check skips an array shorter than the position, so a short
     * or null titles or icons array leaves the recycled text or icon in place.
     */
    private void onBindMenuViewHolder(MenuViewHolder viewHolder, int position) {
        MenuItems[] menuItems = MenuItems.values();

        if (menuItems.length >= position) {
            viewHolder.itemView.setTag(menuItems[position - 1]);
        }

        if (titles != null && titles.length >= position) {
            viewHolder.itemText.setText(titles[position - 1]);
        }

        if (icons != null && icons.length >= position) {
            viewHolder.itemIcon.setImageResource(icons[position - 1]);
        }
    }

    /**
     * Package-private, so only code in this package can build the adapter. The context serves only
     * to get the inflater.
     */
    DetailsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Receives row clicks with adapter positions: 0 for the header, 1 to 4 for menus, and 5 and up
     * for images.
     */
    public interface ItemClickListener {

        void onMenuClick(View view, int position);

        void onHeaderClick(View view, int position);

        void onImageClick(View view, int position);
    }
}
