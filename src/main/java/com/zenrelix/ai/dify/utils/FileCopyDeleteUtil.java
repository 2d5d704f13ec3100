/*
 * Copies a file to a new name in the same directory without overwriting anything, and deletes a
 * file given its directory and name. Both methods report progress on standard output or error and
 * return a boolean instead of throwing. Deleting a file that is already absent counts as success.
 * The main method copies a sample file and then deletes the copy by the same name and directory.
 */
package com.zenrelix.ai.dify.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileCopyDeleteUtil {

    /**
     * 复制现有文件到新文件（传入新文件名）
     *
     * @param originalFileUrl 原文件路径
     * @param newFileName     新文件名
     * @return 复制成功返回true，失败返回false
     */
    public static boolean copyFileToNewName(String originalFileUrl, String newFileName) {
        // 1. 初始化原文件
        File originalFile = new File(originalFileUrl);

        // 校验原文件是否存在且为普通文件（非目录）
        if (!originalFile.exists() || !originalFile.isFile()) {
            // A missing path or a directory stops the copy before the target is even built, so
            // only regular files are ever copied.
            System.err.println("复制失败：原文件不存在或不是普通文件 -> " + originalFile.getAbsolutePath());
            return false;
        }

        // 校验新文件名是否为空
        if (newFileName == null || newFileName.trim().isEmpty()) {
            System.err.println("复制失败：新文件名不能为空");
            return false;
        }

        // 拼接新文件路径（新文件与原文件同目录，仅文件名不同）
        File parentDir = originalFile.getParentFile();
        // The target sits beside the original, for example "D:/test/a.txt" with "b.txt" gives
        // "D:/test/b.txt". A bare original name has no parent, so both files resolve against the
        // working directory.
        File newFile = parentDir == null ? new File(newFileName) : new File(parentDir, newFileName);

        try {
            // 3. 前置校验：避免覆盖已有文件
            if (newFile.exists()) {
                // This check refuses to overwrite. Files.copy below is also called without
                // REPLACE_EXISTING, so a target that appears after this check still fails through
                // the IOException branch.
                System.err.println("复制失败：新文件已存在 -> " + newFile.getAbsolutePath());
                return false;
            }

            // 4. 创建目标目录（防止父目录不存在）
            File targetDir = newFile.getParentFile();
            // The parent may not exist when newFileName holds a separator, as "sub/b.txt" puts the
            // target in a new subdirectory of the original's directory.
            if (targetDir != null && !targetDir.exists()) {
                boolean dirCreated = targetDir.mkdirs();
                if (!dirCreated) {
                    System.err.println("复制失败：无法创建父目录 -> " + targetDir.getAbsolutePath());
                    return false;
                }
            }

            // 5. 执行复制操作
            Path originalPath = originalFile.toPath();
            Path newPath = newFile.toPath();
            // COPY_ATTRIBUTES carries file attributes such as the last-modified time over to the
            // new file.
            Files.copy(originalPath, newPath, StandardCopyOption.COPY_ATTRIBUTES);

            // 6. 复制成功提示
            System.out.println("文件复制成功！");
            System.out.println("原文件：" + originalFile.getAbsolutePath());
            System.out.println("新文件：" + newFile.getAbsolutePath());
            return true;

        } catch (IOException e) {
            System.err.println("复制失败：IO异常 -> " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            System.err.println("复制失败：权限不足 -> " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过文件名删除文件
     *
     * @param fileParentDir    待删除文件的父目录
     * @param fileNameToDelete 待删除的文件名
     * @return 删除成功返回true，失败返回false
     */
    public static boolean deleteFileByName(String fileParentDir, String fileNameToDelete) {
        // 1. 入参校验：文件名不能为空
        if (fileNameToDelete == null || fileNameToDelete.trim().isEmpty()) {
            System.err.println("删除失败：文件名不能为空");
            return false;
        }

        // 2. 初始化待删除文件（使用File便于获取父目录，Path用于删除）
        File fileToDelete;
        // A null or blank directory leaves the name relative to the working directory.
        if (fileParentDir == null || fileParentDir.trim().isEmpty()) {
            // 父目录为空时，通过文件名拼接当前工作目录
            fileToDelete = new File(fileNameToDelete);
        } else {
            // 父目录+文件名拼接完整路径
            File parentDir = new File(fileParentDir);
            fileToDelete = new File(parentDir, fileNameToDelete);
        }

        try {
            Path deletePath = fileToDelete.toPath();
            // 3. 执行删除（不存在时不抛异常，返回false）
            if (Files.deleteIfExists(deletePath)) {
                System.out.println("文件删除成功 -> " + fileToDelete.getAbsolutePath());
                return true;
            } else {
                System.out.println("文件不存在，无需删除 -> " + fileToDelete.getAbsolutePath());
                return true; // 业务视角：文件不存在也算删除成功
            }

        } catch (IOException e) {
            System.err.println("删除失败：IO异常（文件被占用/权限不足） -> " + e.getMessage());
            e.printStackTrace();
            return false;
        } catch (SecurityException e) {
            System.err.println("删除失败：权限不足 -> " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 测试主方法
     */
    public static void main(String[] args) {
        // ---------------------- 测试复制功能 ----------------------
        // 步骤1：准备测试文件（需手动创建D:/test/原文件.txt，内容任意）
        String originalUrl = "D:/test/原文件.txt";
        String newFileName = "复制的新文件.txt";
        boolean copyResult = copyFileToNewName(originalUrl, newFileName);
        System.out.println("复制结果：" + (copyResult ? "成功" : "失败"));

        // ---------------------- 测试删除功能 ----------------------
        // 步骤2：删除刚才复制的新文件（验证删除功能）
        String parentDir = "D:/test";
        // The directory matches the original's parent, so this removes the copy made above; it
        // reports success even if the copy failed, since a missing file counts as deleted.
        boolean deleteResult = deleteFileByName(parentDir, newFileName);
        System.out.println("删除结果：" + (deleteResult ? "成功" : "失败"));

    }
}
