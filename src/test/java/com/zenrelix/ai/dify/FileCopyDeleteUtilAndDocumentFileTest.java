/*
 * Plain unit tests without Spring: the file copy and delete helpers on a temporary directory, and
 * how DocumentFile derives a file type.
 */
package com.zenrelix.ai.dify;

import static org.assertj.core.api.Assertions.assertThat;

import com.zenrelix.ai.dify.dto.DocumentFile;
import com.zenrelix.ai.dify.utils.FileCopyDeleteUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCopyDeleteUtilAndDocumentFileTest {

    @Test
    void copyRefusesExistingTargetAndDeleteOfMissingFileReportsTrue(@TempDir Path dir) throws Exception {
        Path original = Files.writeString(dir.resolve("a.txt"), "content");

        // The new name is resolved in the source file's directory, so b.txt lands beside a.txt.
        assertThat(FileCopyDeleteUtil.copyFileToNewName(original.toString(), "b.txt")).isTrue();
        assertThat(Files.readString(dir.resolve("b.txt"))).isEqualTo("content");
        // Copying onto an existing name returns false instead of overwriting.
        assertThat(FileCopyDeleteUtil.copyFileToNewName(original.toString(), "b.txt")).isFalse();

        assertThat(FileCopyDeleteUtil.deleteFileByName(dir.toString(), "b.txt")).isTrue();
        assertThat(dir.resolve("b.txt")).doesNotExist();
        // Deleting a file that is already gone still reports true.
        assertThat(FileCopyDeleteUtil.deleteFileByName(dir.toString(), "b.txt")).isTrue();
    }

    @Test
    void fileTypeFromNameThenFileId() {
        // The type is the name's extension, dot included.
        assertThat(DocumentFile.builder().name("report.pdf").fileId("x.doc").build().getFileType()).isEqualTo(".pdf");
        // A blank name falls back to the extension of fileId.
        assertThat(DocumentFile.builder().name(" ").fileId("x.doc").build().getFileType()).isEqualTo(".doc");
        // With no dot in the name and no fileId, the type is an empty string.
        assertThat(DocumentFile.builder().name("README").build().getFileType()).isEmpty();
    }
}
