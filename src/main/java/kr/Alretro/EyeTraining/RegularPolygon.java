/*
 * Builds, once and in the constructor, a filled regular polygon as direct native-order buffers: a
 * float buffer of xyz vertices and a short buffer of triangle indices, each positioned at 0, plus
 * the index count that a glDrawElements call with unsigned-short indices needs.
 */
package kr.Alretro.EyeTraining;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Filled regular polygon around (x, y, z): vertex 0 is the centre and vertices 1..sides lie on the
 * circle of the given radius, joined as a fan of sides triangles for GL_TRIANGLES.
 */
public class RegularPolygon {

	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private int numOfIndices;

	public RegularPolygon(float x, float y, float z, float radius, int sides) {
		// One xyz triple for the centre, then one for each rim vertex.
		float[] vertices = new float[(sides + 1) * 3];
		vertices[0] = x;
		vertices[1] = y;
		vertices[2] = z;
		for (int i = 0; i < sides; i++) {
			// Angles start at 0, so vertex 1 sits at (x + radius, y); with 4 sides the vertices
			// fall at 0, 90, 180 and 270 degrees.
			double angle = 2 * Math.PI * i / sides;
			vertices[(i + 1) * 3] = x + (float) (radius * Math.cos(angle));
			vertices[(i + 1) * 3 + 1] = y + (float) (radius * Math.sin(angle));
			vertices[(i + 1) * 3 + 2] = z;
		}

		// For a 20-gon this gives 60 indices.
		numOfIndices = sides * 3;
		short[] indices = new short[numOfIndices];
		for (int i = 0; i < sides; i++) {
			indices[i * 3] = 0;
			indices[i * 3 + 1] = (short) (i + 1);
			// The modulo closes the fan: with 20 sides the last triangle is 0, 20, 1.
			indices[i * 3 + 2] = (short) ((i + 1) % sides + 1);
		}

		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The position goes back to 0 so that a reader starts at the centre vertex.
		vertexBuffer.put(vertices).position(0);
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indices).position(0);
	}

	public FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}

	public int getNumberOfIndices() {
		return numOfIndices;
	}
}
