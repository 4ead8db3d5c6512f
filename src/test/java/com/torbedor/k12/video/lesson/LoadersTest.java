/*
 * Calls the three lesson loaders, for detail, catalog page and play address, against the test
 * server. Each callback is captured in a Result, and the test idles until the Result is done. On
 * success the value is filled; on failure the status code and message are filled. The tests check
 * server codes passed through unchanged (12, 40002), code 10 when the server is unreachable, and
 * code 11 when a body cannot be parsed.
 */
package com.torbedor.k12.video.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torbedor.k12.video.ServerTestBase;
import com.torbedor.k12.video.listener.FetchListener;
import com.torbedor.k12.video.mode.bean.VideoLessonCatalogInfo;
import com.torbedor.k12.video.mode.bean.VideoLessonDetail;

import org.junit.Test;

public class LoadersTest extends ServerTestBase {

    /**
     * Either callback sets done, so await can stop on success and on failure alike. The value
     * stays null on failure, and the code is an Integer so that it stays null on success.
     */
    static final class Result<T> implements FetchListener<T> {
        T value;
        Integer code;
        String message;
        boolean done;

        @Override
        public void onFetchSuccess(T target, boolean isFromLocalEngine) {
            value = target;
            done = true;
        }

        @Override
        public void onFetchFail(int statusCode, String message) {
            code = statusCode;
            this.message = message;
            done = true;
        }
    }

    /**
     * Returns the same Result so that a call can be wrapped inline.
     */
    private static <T> Result<T> await(Result<T> result) throws Exception {
        idleUntil(() -> result.done);
        return result;
    }

    @Test
    public void detailComesFromTheServer() throws Exception {
        Result<VideoLessonDetail> result = await(load(2));
        assertEquals("初中物理实验精讲", result.value.showName);
        assertEquals("李老师", result.value.speaker);
        assertEquals(25, result.value.programCount);
        assertEquals(false, result.value.isFree());
    }

    @Test
    public void catalogPageCarriesItsPageInfo() throws Exception {
        Result<VideoLessonCatalogInfo> result = new Result<>();
        // The arguments are course 2, page 2 and a page size of 20. Course 2 has 25 programs, so
        // page 2 holds programs 21 to 25: five entries starting at "第21讲", with 2 pages in total.
        // There is no more data because the current page is the last one.
        LessonCatalogLoader.loadVideoCatalogList(2, 2, 20, result);
        await(result);
        assertEquals(5, result.value.programList.size());
        assertEquals("第21讲", result.value.programList.get(0).name);
        assertEquals(2, result.value.pageInfo.totalPage);
        assertEquals(2, result.value.pageInfo.currentPage);
        assertEquals(25, result.value.pageInfo.totalRecord);
        assertEquals(true, result.value.pageInfo.isNoMoreData());
    }

    @Test
    public void playAddressPointsAtTheProgramsMedia() throws Exception {
        Result<String> result = new Result<>();
        LessonPlayAddressLoader.loadVideoLessonPlayAddress("1", "102", result);
        await(result);
        // The address is the PHP base URL plus "/media/", then the program id and ".wav".
        assertEquals(com.torbedor.iReader.plugin.PluginRely.URL_BASE_PHP + "/media/102.wav", result.value);
    }

    @Test
    public void serverErrorsAreReportedWithTheirCodes() throws Exception {
        Result<VideoLessonDetail> detail = await(load(99));
        // The server's own code and message for an unknown course reach the listener as they are.
        assertEquals(Integer.valueOf(12), detail.code);
        assertEquals("课程不存在", detail.message);

        Result<VideoLessonCatalogInfo> catalog = new Result<>();
        LessonCatalogLoader.loadVideoCatalogList(99, 1, 20, catalog);
        assertEquals(Integer.valueOf(12), await(catalog).code);

        Result<String> address = new Result<>();
        LessonPlayAddressLoader.loadVideoLessonPlayAddress("1", "999", address);
        await(address);
        assertEquals(Integer.valueOf(40002), address.code);
        assertEquals("节目不存在", address.message);
    }

    @Test
    public void unparsableBodyGives11() throws Exception {
        // The loaders' listeners get the response text as event 5: here a page that is no JSON,
        // and a detail whose fields don't fit the bean.
        Result<String> address = new Result<>();
        // Calling the listener directly with the response text skips the network, so only the
        // parsing is tested.
        new PlayAddressHttpListener(address).onHttpEvent(5, "<html>not json</html>");
        assertEquals(Integer.valueOf(11), await(address).code);

        Result<VideoLessonDetail> detail = new Result<>();
        new DetailHttpListener(detail).onHttpEvent(5, "{\"code\":0,\"body\":{\"id\":\"x\"}");
        assertEquals(Integer.valueOf(11), await(detail).code);
    }

    @Test
    public void unreachableServerGives10() throws Exception {
        // The finally block starts the server again even when an assertion fails.
        server.stop();
        try {
            Result<VideoLessonDetail> result = await(load(1));
            assertEquals(Integer.valueOf(10), result.code);
            assertNull(result.value);
        } finally {
            server.start();
        }
    }

    private static Result<VideoLessonDetail> load(int id) {
        Result<VideoLessonDetail> result = new Result<>();
        LessonDetailLoader.loadVideoDetail(id, result);
        return result;
    }
}
