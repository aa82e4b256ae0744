/*
 * Thins a list of faces in place, keeping a spread of head poses rather than many near-identical
 * ones. Each face goes into a yaw-by-pitch grid cell, and each cell is kept sorted by quality with
 * the best first. The top facesPerBin of every cell are kept, and cells with few occupied
 * neighbours keep one more lower-ranked face. If fewer than four faces survive, the list is filled
 * back up from the original order. Limits and bin counts are static, so a setter changes every
 * later call in the process.
 */
package app.face.cluster;

import com.sensetime.faceapi.model.FaceInfo;
import com.sensetime.faceapi.model.d_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FaceSelector {
	/**
	 * 角度范围(以正对屏幕为0度起始点，左侧为负，右侧为正)
	 */
	private static float yawLeftLimit = 90f;
	private static float yawRightLimit = 90f;
	private static float pitchUpLimit = 40f;
	private static float pitchDownLimit = 40f;
	/**
	 * 角度划分数量
	 */
	private static int yawBinCount = 18;
	private static int pitchBinCount = 8;
	/**
	 * Number of best faces kept per cell, and also how many extra faces a sparse cell contributes.
	 */
	private static int facesPerBin = 1;

	/**
	 * Second accepted element kind; invalid instances are skipped during binning.
	 */
	public interface ScoredFace {
		float getYaw();

		boolean isValid();

		float getQuality();

		float getPitch();
	}

	/**
	 * No range checks are made here, and the new value is used by the next selectBestFaces call
	 * from any caller.
	 */
	public static void setPitchDownLimit(float pitchDownLimit) {
		FaceSelector.pitchDownLimit = pitchDownLimit;
	}

	public static void setYawRightLimit(float yawRightLimit) {
		FaceSelector.yawRightLimit = yawRightLimit;
	}

	public static void setPitchUpLimit(float pitchUpLimit) {
		FaceSelector.pitchUpLimit = pitchUpLimit;
	}

	public static void setYawLeftLimit(float yawLeftLimit) {
		FaceSelector.yawLeftLimit = yawLeftLimit;
	}

	public static float getYawLeftLimit() {
		return yawLeftLimit;
	}

	public static int getFacesPerBin() {
		return facesPerBin;
	}

	public static int getYawBinCount() {
		return yawBinCount;
	}

	public static void setPitchBinCount(int pitchBinCount) {
		FaceSelector.pitchBinCount = pitchBinCount;
	}

	public static void setFacesPerBin(int facesPerBin) {
		FaceSelector.facesPerBin = facesPerBin;
	}

	public static void setYawBinCount(int yawBinCount) {
		FaceSelector.yawBinCount = yawBinCount;
	}

	public static float getPitchDownLimit() {
		return pitchDownLimit;
	}

	public static float getYawRightLimit() {
		return yawRightLimit;
	}

	public static int getPitchBinCount() {
		return pitchBinCount;
	}

	public static float getPitchUpLimit() {
		return pitchUpLimit;
	}

	/**
	 * @param orgList d_2 or ScoredFace
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void selectBestFaces(List orgList) {
		// Lists of five or fewer come back unchanged.
		if(orgList.size() <= 5) {
			return;
		}

		// With the defaults each bin is 180/18 = 10 degrees of yaw and 80/8 = 10 degrees of pitch.
		float width = yawLeftLimit + yawRightLimit;
		float yawBin = width / yawBinCount;
		float height = pitchUpLimit + pitchDownLimit;
		float pitchBin = height / pitchBinCount;
		// Each cell is null or a list sorted by descending quality.
		Object[][] mat = new Object[yawBinCount][pitchBinCount];
		Iterator<?> iterator = orgList.iterator();

		while (iterator.hasNext()) {
			Object sceneFaceInfo = iterator.next();
			boolean isDetectedFace = (sceneFaceInfo instanceof d_2);

			float quality2 = 0f;
			float yaw = 0f;
			float pitch = 0f;
			if (isDetectedFace) {
				d_2 faceInfo = (d_2) sceneFaceInfo;
                quality2 = faceInfo.getQuality();
                FaceInfo sdkFaceInfo = faceInfo.d();
				if (sdkFaceInfo != null) {
					yaw = sdkFaceInfo.yaw;
					pitch = sdkFaceInfo.pitch;
				}
			} else if (sceneFaceInfo instanceof ScoredFace) {
				ScoredFace scoredFace = (ScoredFace) sceneFaceInfo;
				if(!scoredFace.isValid()) {
					continue;
				}
				quality2 = scoredFace.getQuality();
				yaw = scoredFace.getYaw();
				pitch = scoredFace.getPitch();
			}
			// Faces with all three values zero are not binned. This covers a d_2 without FaceInfo
			// and zero quality, or an element of neither kind. Such faces drop out unless the
			// final top-up adds them back.
			if(yaw == 0f && pitch == 0f && quality2 == 0f) {
				continue;
			}
			int yawIdx = 0;
			boolean inserted = false;

			// Linear scan over bins. With defaults, yaw 25 falls in [20,30) at index 11, and yaw
			// -90 falls at index 0.
			float k = -yawLeftLimit;
			for (; k < yawRightLimit; k += yawBin) {
				if (yaw >= k && yaw < k + yawBin) {

					break;
				}
				yawIdx++;
			}
			// 超出范围时落入第一格
			if (!(k < yawRightLimit)) {
				yawIdx = 0;
			}

			// Floating-point accumulation in k can allow one step past yawBinCount, so the index
			// is clamped to the last cell.
			if (yawIdx > yawBinCount - 1) {
				yawIdx = yawBinCount - 1;
			}

			int pitchIdx = 0;
			// Pitch is scanned from -pitchUpLimit to pitchDownLimit. With defaults, pitch -15
			// falls in [-20,-10) at index 2.
			k = -pitchUpLimit;
			for (; k < pitchDownLimit; k += pitchBin) {
				if (pitch >= k && pitch < k + pitchBin) {

					break;
				}
				pitchIdx++;
			}
			// 超出范围时落入第一格
			if (!(k < pitchDownLimit)) {
				pitchIdx = 0;
			}

			if (pitchIdx > pitchBinCount - 1) {
				pitchIdx = pitchBinCount - 1;
			}

			Object obj = mat[yawIdx][pitchIdx];

			if (obj == null) {
				List<Object> facesToBeInsert = new ArrayList<Object>();
				facesToBeInsert.add(sceneFaceInfo);
				mat[yawIdx][pitchIdx] = facesToBeInsert;
			} else {
				List<Object> list = (List<Object>) obj;
				// Inserts before the first entry of equal or lower quality. For example, qualities
				// [0.9, 0.5] plus a new 0.7 give [0.9, 0.7, 0.5], and on ties the newer face ranks
				// first.
				for (int i = 0; i < list.size(); i++) {
					float compareQualityVal = 0f;
					// Existing entries are cast to the incoming element's kind, so a cell expects
					// entries of one kind only.
					if (isDetectedFace) {
						compareQualityVal = ((d_2) list.get(i))
                                .getQuality();
					} else if (sceneFaceInfo instanceof ScoredFace) {
						compareQualityVal = ((ScoredFace) list.get(i)).getQuality();
					}
					if (quality2 >= compareQualityVal) {
						list.add(i, sceneFaceInfo);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					list.add(sceneFaceInfo);
				}
			}

		}

		// The copy keeps the original order for the top-up after the list is cleared.
		List<Object> sceneCopy = new ArrayList<>(orgList);
		orgList.clear();
		for (int i = 0; i < yawBinCount; i++) {
			for (int j = 0; j < pitchBinCount; j++) {
				if (mat[i][j] != null) {
					@SuppressWarnings("unchecked")
					List<Object> facesInTheRegion = (List<Object>) mat[i][j];
					if (facesInTheRegion.size() <= facesPerBin) {
						orgList.addAll(facesInTheRegion);
						continue;
					}

                    List<Object> subList = facesInTheRegion.subList(0, facesPerBin);
					for (Object sceneFaceInfo : subList) {
						orgList.add(sceneFaceInfo);
					}

					// A cell with two or fewer occupied neighbours is sparse, so it adds
					// facesPerBin more from lower in its ranking.
					int neighbors = countNeighbors(i, j, mat, yawBinCount, pitchBinCount);
					if(neighbors <= 2) {
						// With facesPerBin 1 and four faces, fromIdx = max(1, 2) = 2 and the
						// third-best is added. With two faces, fromIdx = 1, which repeats nothing
						// already kept.
						int fromIdx = Math.max(1, facesInTheRegion.size() - 1 - facesPerBin);
						List<Object> tailList = facesInTheRegion.subList(fromIdx, fromIdx + facesPerBin);
						for (Object sceneFaceInfo : tailList) {
							if(!subList.contains(sceneFaceInfo)) {
								orgList.add(sceneFaceInfo);
							}
						}
					}
				}
			}
		}

		// Fills up to four faces from the original order, skipping any already present by equals.
		if(orgList.size() < 4) {
			for (Object sceneFaceInfo : sceneCopy) {
				if(orgList.size() >= 4) {
					break;
				}
				if(!orgList.contains(sceneFaceInfo)) {
					orgList.add(sceneFaceInfo);
				}
			}
		}
	}

	/**
	 * Counts occupied cells among the up to four orthogonal neighbours that lie inside the grid,
	 * giving 0 to 4.
	 */
	private static int countNeighbors(int i, int j, Object[][] mat, int yawBinCount, int pitchBinCount) {
		int count = 0;
		if(i - 1 >= 0) {
			if(mat[i - 1][j] != null) {
				count++;
			}
		}

		if (j - 1 >= 0) {
			if (mat[i][j - 1] != null) {
				count++;
			}
		}

		if (i + 1 < yawBinCount) {
			if (mat[i + 1][j] != null) {
				count++;
			}
		}

		if (j + 1 < pitchBinCount) {
			if (mat[i][j + 1] != null) {
				count++;
			}
		}
		return count;
	}

}
