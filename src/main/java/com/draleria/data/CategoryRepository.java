/*
 * Keeps a local Realm copy of the product categories in step with the server. fetchCategories
 * downloads the list for a user. On success it runs clear() to delete every stored category, then
 * saveMapped writes the new list, and only then does the callback hear of it. Both clear and
 * getCategoryCount first reopen the inherited realm from the stored configuration if it was
 * closed, so they still work after the instance was shut.
 */
package com.draleria.data;

import com.draleria.data.local.RealmRepository;
import com.draleria.data.remote.SaleApi;
import com.draleria.database.ResultCallback;
import com.draleria.models.CategoryValueModel;
import com.ralvevex.helpers.ApiListCallback;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

/**
 * Category Repository.
 */

public class CategoryRepository extends RealmRepository<CategoryValueModel> {

  private SaleApi saleApi;

  public CategoryRepository(final RealmConfiguration configuration, final SaleApi saleApi) {
    super(configuration);
    this.saleApi = saleApi;
  }

  @Override
  public void clear() {
    if (realm.isClosed()) {
      realm = Realm.getInstance(configuration);
    }

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(final Realm realm) {
        realm.delete(CategoryValueModel.class);
      }
    });
  }

  public void fetchCategories(final String userId,
                              final ResultCallback callback) {

    saleApi.getProductCategories(userId).enqueue(
      new ApiListCallback<CategoryValueModel>() {
        @Override
        public void onError(final Throwable throwable) {
          // The throwable is dropped here, so the caller only ever gets this fixed message.
          callback.onResult(false, "Unable to Update Category List");
        }

        @Override
        public void onSuccess(final List<CategoryValueModel> models) {
          // Deleting before saving means categories missing from the new download do not linger in
          // the local copy.
          clear();
          saveMapped(models);
          callback.onResult(true, null);
        }
      });
  }

  public int getCategoryCount() {
    if (realm.isClosed()) {
      realm = Realm.getInstance(configuration);
    }

    return (int) realm.where(CategoryValueModel.class).count();
  }
}
