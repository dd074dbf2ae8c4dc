/*
 * Stub server: stand-in for the app's backend (MobileHttp.aspx) and the face-check service.
 * This file: the shape of the seed data (seed.json beside it, on the class path at /stubserver/seed.json).
 * Field names follow seed.json; Gson fills them.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the seed data Gson reads from /stubserver/seed.json on the class path. load() throws
 * IllegalStateException when that resource is missing or unreadable. The nested types follow the
 * JSON's users, subjects with question and video chapters, and the update.
 */
final class Seed {
    int DailyValidLimit;
    List<User> Users = new ArrayList<>();
    List<Subject> Subjects = new ArrayList<>();
    Update Update;

    static final class User {
        String UserId, UserName, Password, Name, IdCard, Sex, Phone, StuNum, InsId, TrainType, LastTime;
        OpenSession OpenSession;
        List<Watch> Watched = new ArrayList<>();
    }

    /** A study session already open when the server starts. */
    static final class OpenSession {
        String Subject;
        int BeginMinutesAgo;
    }

    /** A video the trainee has watched before; the last one listed is the last watched. */
    static final class Watch {
        String VideoId, VideoProcess;
        boolean Finished;
    }

    static final class Subject {
        String Subject, TrainType, CourseId;
        List<QuChapter> QuChapters = new ArrayList<>();
        List<String> Exam = new ArrayList<>();
        List<CoChapter> CoChapters = new ArrayList<>();
    }

    static final class QuChapter {
        String ChapterId, ChapterName;
        List<Question> Questions = new ArrayList<>();
    }

    /** QuType 2 is multiple choice; Options are answers A, B, C, D; Right lists the right ones ("A,C"). */
    static final class Question {
        String QuId, QuContent, Analyse, SourceFile, Right;
        int QuType;
        List<String> Options = new ArrayList<>();
    }

    static final class CoChapter {
        String ChapterId, ChapterName;
        List<Video> Videos = new ArrayList<>();
    }

    /** Duration in seconds. */
    static final class Video {
        String ChapterId, ChapterName, VideoId;
        int Duration;
    }

    static final class Update {
        int Version, Size;
        String FileName, Description;
    }

    static Seed load() {
        InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) throw new IllegalStateException("stubserver/seed.json is not on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubserver/seed.json", e);
        }
    }
}
