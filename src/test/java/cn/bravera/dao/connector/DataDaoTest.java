/*
 * Exercises DataDao's response handling, both directly and against a real local HTTP server. Each
 * dao's callback records a success as the message and an error as its integer code, all into one
 * shared list, so a test can assert the whole sequence of outcomes at once. The empty and
 * no-network callbacks record nothing.
 */
package cn.bravera.dao.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import cn.bravera.AppTestRunner;
import cn.bravera.Waits;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.UserLoginRep;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DataDaoTest {

	/**
	 * Copy-on-write, because the HTTP callbacks can add from another thread while the test thread
	 * polls the list's size.
	 */
	private final List<Object> outcomes = new CopyOnWriteArrayList<Object>();

	private DataDao<UserLoginRep> dao() {
		DataDao<UserLoginRep> dao = new DataDao<UserLoginRep>(RuntimeEnvironment.getApplication());
		// Parses each body as a NetMessage whose data is a UserLoginRep, which the first test
		// reads back through ID.
		dao.setParameterizedType(NetMessage.class, UserLoginRep.class);
		dao.setNetDataCallback(new NetDataCallback() {
			public void onContentSuccess(BaseNetMessage netMessage) {
				outcomes.add(netMessage);
			}

			public void onContentEmpty() {
			}

			public void onNetError(int errorCode) {
				outcomes.add(errorCode);
			}

			public void onNetNot() {
			}
		});
		return dao;
	}

	@Test
	public void statusDecidesTheOutcome() {
		// Status "1" with data is delivered as a success carrying the parsed UserLoginRep.
		dao().onResultSuccess("{\"status\":\"1\",\"msg\":\"ok\",\"data\":{\"ID\":\"7\",\"token\":\"t\"}}");
		NetMessage<?> ok = (NetMessage<?>) outcomes.get(0);
		assertEquals("7", ((UserLoginRep) ok.data).ID);

		dao().onResultSuccess("{\"status\":\"0\",\"msg\":\"\\u9a8c\\u8bc1\\u7801\\u9519\\u8bef\"}");
		dao().onResultSuccess("{\"status\":\"2\",\"msg\":\"?\"}");
		dao().onResultSuccess("<html>not json</html>");
		// Traced codes: status 0 gives -3, the unknown status 2 gives -100, and a body that is not
		// JSON gives -2. The success stays first because each dao appends in call order.
		assertEquals(List.of(ok, -3, -100, -2), outcomes);
	}

	@Test
	public void httpFailuresReportTimeoutApart() {
		DataDao<UserLoginRep> dao = dao();
		// HTTP 408 is reported as its negated code, -408, while the other failure, code 0,
		// collapses to -1. Neither leaves a parsed message on the dao.
		dao.onResultFailure(new HttpException(408, "timeout", null), "timeout");
		dao.onResultFailure(new HttpException(0, "refused", null), "refused");
		assertEquals(List.of(-408, -1), outcomes);
		assertNull(dao.getNetMessage());
	}

	@Test
	public void nextAsksForTheFollowingPageWithTheSameMethod() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<String>();
		// Port 0 lets the operating system choose a free port, which is read back below to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Records each request's method and query, so the paging parameters the dao appended
			// can be compared afterwards.
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery());
			byte[] body = "{\"status\":\"1\",\"msg\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			DataDao<UserLoginRep> dao = dao();
			dao.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?m=Api&c=T&a=t");
			dao.putParameter("Type", "x");
			// first fixes GET and page 1. next must reuse GET and advance to page 2, both with
			// pageSize=20, as the expected queries show.
			dao.first(HttpMethod.GET);
			Waits.until(() -> outcomes.size() == 1);
			dao.next();
			Waits.until(() -> outcomes.size() == 2);
		} finally {
			// Stopped in finally so that a timeout in Waits does not leave the server running.
			server.stop(0);
		}
		assertEquals(List.of("GET m=Api&c=T&a=t&Type=x&pageSize=20&page=1",
				"GET m=Api&c=T&a=t&Type=x&pageSize=20&page=2"), seen);
	}
}
