/*
 * Checks CategoryRepository's local store and its fetch. A stored category is counted and loaded,
 * clear empties the store, and fetchCategories replaces leftover data with the server's categories
 * in server order.
 */
package com.draleria;

import static org.junit.Assert.assertEquals;

import com.draleria.api.ApiClient;
import com.draleria.data.CategoryRepository;
import com.draleria.data.local.query.CategoryValueAllQuery;
import com.draleria.models.CategoryValueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(ServerRunner.class)
public class CategoryRepositoryTest {

    /** Each write closes the Realm, so counting, clearing and loading must reopen it. */
    @Test
    public void storedCategoryIsFoundAndCountedClearEmptiesAndAFetchReplaces() throws Exception {
        Jobs.signIn("9822000201", "amit1234");
        CategoryRepository repository = ApiClient.getCategoryRepository(RuntimeEnvironment.getApplication());
        // Starts from an empty store, so the count below is exactly the one item stored.
        repository.clear();
        CategoryValueModel stale = new CategoryValueModel();
        stale.setCategoryId(99);
        stale.setCategoryName("Stale");
        repository.store(Collections.singletonList(stale));
        assertEquals(1, repository.getCategoryCount());
        assertEquals("Stale", repository.load(new CategoryValueAllQuery()).get(0).getCategoryName());
        repository.clear();
        assertEquals(0, repository.getCategoryCount());

        // Leaving an item in the store before the fetch shows that the fetch replaces rather than
        // appends: the count must equal the size of the served list.
        repository.saveMapped(Collections.singletonList(stale));
        boolean[] done = new boolean[1];
        repository.fetchCategories("201", (success, message) -> done[0] = success);
        Jobs.await(() -> done[0]);
        List<CategoryValueModel> categories = repository.load(new CategoryValueAllQuery());
        List<StubServer.Category> served = StubServer.start().seed.categories;
        assertEquals(served.size(), repository.getCategoryCount());
        // The loaded order must match the server's, item by item.
        for (int i = 0; i < served.size(); i++) {
            assertEquals(served.get(i).catName, categories.get(i).getCategoryName());
        }
    }
}
