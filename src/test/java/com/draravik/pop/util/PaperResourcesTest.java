/*
 * Robolectric tests of how photo-paper frame and sample images are downloaded into the app's res
 * dir. The first test injects a presenter graph and adds the API's first photo paper. Once the
 * awaited condition holds, it checks that every file decodes, back-dates each file, then adds a
 * freshly fetched copy and checks that the paths and timestamps are unchanged. The second test
 * serves a truncated HTTP response from a loopback socket.
 */
package com.draravik.pop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.draravik.pop.PopApp;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.model.Paper;
import com.draravik.pop.model.PhotoPaper;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes BitmapFactory decode the real file bytes, which the decodes checks
 * and the 300x360 size assertions rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperResourcesTest extends PopTestBase {

    /** A paper's frame and sample are downloaded once into the res dir, its paths point there, the frame decodes. */
    @Test
    public void addPhotoPaperDownloadsFrameAndSampleOnce() throws Exception {
        BasePresenter graph = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(graph);

        PhotoPaper paper = graph.getPopApi().getPhotoPapers().blockingFirst().getData()[0];
        graph.getPhotoFrameChecker().addPhotoPaper(app, paper);
        List<Paper> papers = paper.getPapers();
        await(() -> papers.stream().allMatch(p -> decodes(p.getFrame()) && decodes(p.getSample())));
        String resDir = UtilsKt.getResDir(app).getPath();
        for (Paper p : papers) {
            assertTrue(p.getFrame(), p.getFrame().startsWith(resDir) && decodes(p.getFrame()));
            assertTrue(p.getSample(), p.getSample().startsWith(resDir) && decodes(p.getSample()));
            // A fixed timestamp shows any rewrite: if the second add downloaded a file again, its
            // lastModified would no longer equal 1000000.
            new File(p.getFrame()).setLastModified(1000000L);
            new File(p.getSample()).setLastModified(1000000L);
        }
        Bitmap frame = papers.get(0).getFrameRes(app.getResources(), new BitmapFactory.Options());
        assertEquals(300, frame.getWidth());
        assertEquals(360, frame.getHeight());

        // A fresh fetch gives the second add new objects rather than the paper whose paths already
        // point into the res dir.
        PhotoPaper again = graph.getPopApi().getPhotoPapers().blockingFirst().getData()[0];
        graph.getPhotoFrameChecker().addPhotoPaper(app, again);
        settle();
        // Pairing papers by index assumes the second fetch lists the same papers in the same
        // order.
        for (int i = 0; i < papers.size(); i++) {
            Paper p = again.getPapers().get(i);
            assertEquals(papers.get(i).getFrame(), p.getFrame());
            assertEquals(1000000L, new File(p.getFrame()).lastModified());
            assertEquals(1000000L, new File(p.getSample()).lastModified());
        }
    }

    /** A download cut off part way (the peer closes early) leaves no file, so the next check fetches it again. */
    @Test
    public void cutOffDownloadLeavesNoFile() throws Exception {
        BasePresenter graph = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(graph);
        File frame = new File(app.getCacheDir(), "cut.png");
        // Port 0 takes any free port, and a backlog of 1 suits the single expected connection.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = peer.accept()) {
                    new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).lines()
                            .filter(String::isEmpty).findFirst();   // the request, up to its blank line
                    // The header promises 100000 bytes, but only 10000 are sent before the socket
                    // closes, so the body ends early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    s.getOutputStream().write(new byte[10000]);
                } catch (IOException e) {
                    // A Runnable cannot throw checked exceptions, so the failure is wrapped; it
                    // ends only this helper thread.
                    throw new UncheckedIOException(e);
                }
            });
            answer.start();
            UtilsKt.downloadFile(frame, "http://localhost:" + peer.getLocalPort() + "/cut.png", graph.getPopApi(), new ArrayList<>());
            // Joining before the try block closes the server socket lets the peer finish writing
            // first.
            answer.join();
        }
        settle();
        assertFalse(frame.exists());
    }

    private static boolean decodes(String path) {
        return BitmapFactory.decodeFile(path) != null;
    }
}
