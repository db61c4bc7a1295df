/*
 * Mirrors the user's sale history in Realm. fetchSales deletes every stored sale and saves the
 * downloaded list, getSaleById looks up a single sale, and getSaleNames builds a list of distinct
 * names. Before its delete transaction, clear reopens the inherited realm from the stored
 * configuration if it was closed.
 */
package com.draleria.data;

import com.draleria.data.local.RealmRepository;
import com.draleria.data.local.query.ViewSaleByIdQuery;
import com.draleria.data.local.query.ViewSaleSortedByNameQuery;
import com.draleria.data.remote.SaleApi;
import com.draleria.database.ResultCallback;
import com.draleria.models.ViewSaleModel;
import com.ralvevex.helpers.ApiListCallback;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Sale Repository.
 */

public class SaleRepository extends RealmRepository<ViewSaleModel> {

  private SaleApi saleApi;

  public SaleRepository(final RealmConfiguration configuration,
                        final SaleApi saleApi) {
    super(configuration);

    this.saleApi = saleApi;
  }

  public ViewSaleModel getSaleById(final int saleId) {
    List<ViewSaleModel> queryResults =
      load(new ViewSaleByIdQuery(saleId));

    // Only the first match is returned; null means no sale with that id is stored.
    if (queryResults.size() != 0) {
      return queryResults.get(0);
    }

    return null;
  }

  @Override
  public void clear() {
    if (realm.isClosed()) {
      realm = Realm.getInstance(configuration);
    }

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(final Realm realm) {
        realm.delete(ViewSaleModel.class);
      }
    });
  }

  public void fetchSales(final String userId, final ResultCallback callback) {
    saleApi.getSaleDetails(userId)
      .enqueue(new ApiListCallback<ViewSaleModel>() {
        @Override
        public void onError(final Throwable throwable) {
          // Failure sends a fixed message and drops the throwable. Success also sends a message,
          // where the category and user fetches pass null.
          callback.onResult(false, "Unable To Update Sale History");
        }

        @Override
        public void onSuccess(final List<ViewSaleModel> models) {
          clear();
          saveMapped(models);
          callback.onResult(true, "Sale History Updated");
        }
      });
  }

  public List<String> getSaleNames() {
    List<ViewSaleModel> resultList
      = load(new ViewSaleSortedByNameQuery());

    List<String> names = new ArrayList<>();
    // The order follows ViewSaleSortedByNameQuery and keeps the first occurrence of each name. For
    // example, the names "A", "A", null, "B" give ["A", "B"]. names.contains scans the list each
    // time, so the cost grows with the square of the number of sales.
    for (ViewSaleModel model : resultList) {
      // Sales with a null name are skipped and each name is kept once, so the names list can be
      // shorter than the number of stored sales.
      if (model.getName() != null && !names.contains(model.getName())) {
        names.add(model.getName());
      }
    }

    return names;
  }
}
