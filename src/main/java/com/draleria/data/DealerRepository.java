/*
 * Caches dealers (outlets) for a city in Realm and answers name searches against that cache.
 * fetchOutlets asks the server for a city's outlet list and passes the result to the inherited
 * store method before reporting success. clear() is a separate call that deletes every stored
 * dealer, reopening the realm from the stored configuration first if it was closed.
 */
package com.draleria.data;

import com.draleria.data.local.RealmRepository;
import com.draleria.data.local.query.DealerByNameQuery;
import com.draleria.data.remote.OutletApi;
import com.draleria.database.ResultCallback;
import com.draleria.models.DealerModel;
import com.ralvevex.helpers.ApiListCallback;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.List;

/**
 * Dealer Repository.
 */

public class DealerRepository extends RealmRepository<DealerModel> {
  private OutletApi outletApi;

  public DealerRepository(final RealmConfiguration configuration,
                          final OutletApi outletApi) {
    super(configuration);
    this.outletApi = outletApi;
  }

  public List<DealerModel> getDealersByName(final String name) {
    // The dealer dialog passes null here when its search text is empty; what null selects is
    // decided by DealerByNameQuery.
    return load(new DealerByNameQuery(name));
  }

  @Override
  public void clear() {
    if (realm.isClosed()) {
      realm = Realm.getInstance(configuration);
    }

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(final Realm realm) {
        realm.delete(DealerModel.class);
      }
    });
  }

  public void fetchOutlets(final boolean forceUpdate,
                           final String cityName,
                           final ResultCallback callback) {

    outletApi.getOutletList(cityName).enqueue(new ApiListCallback<DealerModel>() {
      @Override
      public void onError(final Throwable throwable) {
        // The callback gets the throwable's own message, which may be null.
        callback.onResult(false, throwable.getMessage());
      }

      @Override
      public void onSuccess(final List<DealerModel> dealers) {
        store(dealers);
        callback.onResult(true, null);
      }
    });
  }
}
